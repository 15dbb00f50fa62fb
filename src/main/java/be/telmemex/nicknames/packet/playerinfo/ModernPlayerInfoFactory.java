/*
 * Builds and edits player-info packets for servers whose packet constructor takes an action enum
 * and an array of server player entities, all through reflection. The shared action enum is mapped
 * to the server's own enum by its label, and the packet constructor is looked up on every call
 * rather than cached. To show a different identity, buildPacketForProfile creates a separate
 * player entity carrying the given profile. readProfile and writeProfile read and replace the
 * packet's profile field directly.
 */
package be.telmemex.nicknames.packet.playerinfo;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.bukkit.entity.Player;

import be.telmemex.nicknames.nms.NmsClass;
import be.telmemex.nicknames.nms.NmsField;
import be.telmemex.nicknames.nms.NmsHelper;
import be.telmemex.nicknames.nms.NmsMethod;
import be.telmemex.nicknames.profile.GameProfileWrapper;

class ModernPlayerInfoFactory implements PlayerInfoFactory {

    @Override
    public Object buildPacket(Player player, PlayerInfoAction action) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Object entityPlayer = NmsHelper.getEntityPlayer(player);
        // The array must be typed as the entity class, because its runtime class is what the
        // constructor lookup below matches on.
        Object entityArray = Array.newInstance(NmsClass.ENTITY_PLAYER.getTargetClass(), 1);
        Array.set(entityArray, 0, entityPlayer);
        return NmsClass.PACKET_PLAY_OUT_PLAYER_INFO.findConstructor(NmsClass.ENUM_PLAYER_INFO_ACTION.getTargetClass(), entityArray.getClass())
                .newInstance(NmsHelper.findEnumByName(NmsClass.ENUM_PLAYER_INFO_ACTION.getTargetClass(), action.getLabel()), entityArray);
    }

    @Override
    public Object buildPacketForProfile(Player player, GameProfileWrapper profile, PlayerInfoAction action) throws IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException {
        Object entityPlayer = NmsHelper.getEntityPlayer(player);
        // The new entity borrows the server from the real player's entity and the world from the
        // player's world, so only its profile differs from the real player.
        Constructor entityConstructor = NmsClass.ENTITY_PLAYER.findConstructor(NmsClass.MINECRAFT_SERVER.getTargetClass(), NmsClass.WORLD_SERVER.getTargetClass(), NmsClass.GAME_PROFILE.getTargetClass(), NmsClass.PLAYER_INTERACT_MANAGER.getTargetClass());
        Object minecraftServer = NmsField.MINECRAFT_SERVER.getValue(entityPlayer);
        Object worldServer = NmsMethod.PLAYER_WORLD_SERVER.invoke(player.getWorld());
        // The interact manager's constructor is matched on the superclass of the world server
        // type, and the world server instance is passed to it.
        Object interactManager = NmsClass.PLAYER_INTERACT_MANAGER.findConstructor(NmsClass.WORLD_SERVER.getTargetClass().getSuperclass()).newInstance(worldServer);
        // This entity is only placed in the packet's array here; this code does not add it to any
        // world.
        Object entity = entityConstructor.newInstance(minecraftServer, worldServer, profile.getHandle(), interactManager);
        Object entityArray = Array.newInstance(NmsClass.ENTITY_PLAYER.getTargetClass(), 1);
        Array.set(entityArray, 0, entity);
        return NmsClass.PACKET_PLAY_OUT_PLAYER_INFO.findConstructor(NmsClass.ENUM_PLAYER_INFO_ACTION.getTargetClass(), entityArray.getClass())
                .newInstance(NmsHelper.findEnumByName(NmsClass.ENUM_PLAYER_INFO_ACTION.getTargetClass(), action.getLabel()), entityArray);
    }

    @Override
    public GameProfileWrapper readProfile(Object packet) throws IllegalAccessException, NoSuchMethodException, InstantiationException, InvocationTargetException {
        Object handle = NmsField.GAME_PROFILE.getValue(packet);
        // A packet whose profile field is null yields null instead of a wrapper.
        return handle == null ? null : GameProfileWrapper.fromHandle(handle);
    }

    @Override
    public void writeProfile(Object packet, GameProfileWrapper profile) {
        NmsField.GAME_PROFILE.setValue(packet, profile.getHandle());
    }
}
