/*
 * Declares the version-specific operations on player-info packets: building one for a player,
 * building one that shows another profile, and reading or replacing the profile inside an existing
 * packet. Packets are passed as plain Objects because their classes are reached by reflection.
 */
package be.telmemex.nicknames.packet.playerinfo;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.entity.Player;

import be.telmemex.nicknames.profile.GameProfileWrapper;

interface PlayerInfoFactory {

    Object buildPacket(Player player, PlayerInfoAction action) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException;

    /**
     * The profile decides which identity the packet shows; the player gives the implementation
     * server context where it needs it.
     */
    Object buildPacketForProfile(Player player, GameProfileWrapper profile, PlayerInfoAction action) throws IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException;

    GameProfileWrapper readProfile(Object packet) throws IllegalAccessException, NoSuchMethodException, InstantiationException, InvocationTargetException;

    void writeProfile(Object packet, GameProfileWrapper profile) throws IllegalAccessException;

}
