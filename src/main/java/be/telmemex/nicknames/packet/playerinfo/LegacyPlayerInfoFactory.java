/*
 * Builds and edits player-info packets for servers whose packet constructor takes a name, a flag
 * and an int, all through reflection. The constructor is resolved once when the factory is built
 * and reused for every packet. readProfile and writeProfile touch only the packet's name field, so
 * readProfile rebuilds a profile by looking the player up by that name.
 */
package be.telmemex.nicknames.packet.playerinfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

import be.telmemex.nicknames.nms.NmsClass;
import be.telmemex.nicknames.nms.NmsField;
import be.telmemex.nicknames.profile.GameProfileWrapper;

class LegacyPlayerInfoFactory implements PlayerInfoFactory {

    /**
     * Resolved once in the constructor; a NoSuchMethodException there means the factory cannot be
     * created at all.
     */
    private Constructor packetConstructor;

    public LegacyPlayerInfoFactory() throws NoSuchMethodException {
        packetConstructor = NmsClass.PACKET_PLAY_OUT_PLAYER_INFO.findConstructor(String.class, boolean.class, int.class);
    }

    @Override
    public Object buildPacket(Player player, PlayerInfoAction action) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // The flag is true for every action except REMOVE_PLAYER, and the int comes from the
        // action, e.g. ADD_PLAYER gives (name, true, 1000) and REMOVE_PLAYER gives (name, false,
        // 9999).
        return packetConstructor.newInstance(player.getName(), action != PlayerInfoAction.REMOVE_PLAYER, action.getPing());
    }

    @Override
    public Object buildPacketForProfile(Player player, GameProfileWrapper profile, PlayerInfoAction action) throws IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException {
        // Only the profile's name goes into the packet; the player argument plays no part in the
        // result.
        return packetConstructor.newInstance(profile.getName(), action != PlayerInfoAction.REMOVE_PLAYER, action.getPing());
    }

    @Override
    public GameProfileWrapper readProfile(Object packet) throws IllegalAccessException, NoSuchMethodException, InstantiationException, InvocationTargetException {
        String name = (String) NmsField.PLAYER_NAME.getValue(packet);
        // An online player is preferred; otherwise the offline lookup supplies the unique id, and
        // the id is left null only when that lookup returns null.
        Player player = Bukkit.getPlayer(name);
        if (player != null) {
            return new GameProfileWrapper(player);
        }
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(name);
        if (offlinePlayer != null)
            return new GameProfileWrapper(name, offlinePlayer.getUniqueId());
        return new GameProfileWrapper(name, null);
    }

    @Override
    public void writeProfile(Object packet, GameProfileWrapper profile) throws IllegalAccessException {
        NmsField.PLAYER_NAME.setValue(packet, profile.getName());
    }
}
