/*
 * Wraps the server's named-entity-spawn packet through reflection, either around an existing
 * packet object or as a packet built for a player. A new packet is built either from the player's
 * own server entity, or from a spare server-player entity. The spare entity is made with a chosen
 * GameProfile and the real player's entity id, so the packet describes the same entity id under
 * different profile data. The profile accessors find the packet's GameProfile field by its type,
 * not by its name, and use the first one declared.
 */
package be.telmemex.nicknames.packet;

import be.telmemex.nicknames.nms.NmsClass;
import be.telmemex.nicknames.nms.NmsField;
import be.telmemex.nicknames.nms.NmsHelper;
import be.telmemex.nicknames.nms.NmsMethod;
import be.telmemex.nicknames.nms.NmsPacket;
import be.telmemex.nicknames.profile.GameProfileWrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

import org.bukkit.entity.Player;

public class NamedEntityPacket extends NmsPacket {

    /**
     * Used only by wrap, to adopt a packet object that was built elsewhere, such as one caught on
     * its way out.
     */
    private NamedEntityPacket(final Object instance) {
        super(instance);
    }

    public NamedEntityPacket(final Player player) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException, InstantiationException {
        // Built from the live server entity, so the packet carries the player's current profile
        // unchanged.
        final Object entityPlayer = NmsMethod.GET_ENTITY_PLAYER.invoke(player);
        packet = NmsClass.PACKET_PLAY_OUT_NAMED_ENTITY_SPAWN.findConstructor(NmsClass.ENTITY_HUMAN.getTargetClass()).newInstance(entityPlayer);
    }

    @Deprecated
    public NamedEntityPacket(final Player player, final String name, final UUID uuid) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException, InstantiationException {
        final Object entityPlayer = NmsHelper.getEntityPlayer(player);
        final Constructor constructor = NmsClass.ENTITY_PLAYER.findConstructor(NmsClass.MINECRAFT_SERVER.getTargetClass(), NmsClass.WORLD_SERVER.getTargetClass(), NmsClass.GAME_PROFILE.getTargetClass(), NmsClass.PLAYER_INTERACT_MANAGER.getTargetClass());
        // The wrapper starts from the player's own profile. Only its id and name are replaced
        // below.
        final GameProfileWrapper profile = new GameProfileWrapper(player);
        profile.setId(uuid);
        profile.setName(name);
        final Object gameProfile = profile.getHandle();
        // The server and interact manager are read from the real player's entity, and the world
        // from the player's current world. This gives the spare entity the same context as the
        // player.
        final Object server = NmsField.MINECRAFT_SERVER.getValue(entityPlayer);
        final Object world = NmsMethod.PLAYER_WORLD_SERVER.invoke(player.getWorld());
        final Object interactManager = NmsField.PLAYER_INTERACT_MANAGER.getValue(entityPlayer);
        final Object entity = constructor.newInstance(server, world, gameProfile, interactManager);
        // Copying the real entity id means the packet refers to the player's existing id, not the
        // id the spare entity got when it was constructed.
        NmsField.ENTITY_ID.setValue(entity,player.getEntityId());
        packet = NmsClass.PACKET_PLAY_OUT_NAMED_ENTITY_SPAWN.findConstructor(NmsClass.ENTITY_HUMAN.getTargetClass()).newInstance(entity);
    }

    /**
     * Works like the deprecated constructor, but takes a ready profile, so every profile value
     * comes from the caller.
     */
    public NamedEntityPacket(final Player player, final GameProfileWrapper profile) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        final Object entityPlayer = NmsHelper.getEntityPlayer(player);
        final Constructor constructor = NmsClass.ENTITY_PLAYER.findConstructor(NmsClass.MINECRAFT_SERVER.getTargetClass(), NmsClass.WORLD_SERVER.getTargetClass(), NmsClass.GAME_PROFILE.getTargetClass(), NmsClass.PLAYER_INTERACT_MANAGER.getTargetClass());
        final Object server = NmsField.MINECRAFT_SERVER.getValue(entityPlayer);
        final Object world = NmsMethod.PLAYER_WORLD_SERVER.invoke(player.getWorld());
        final Object interactManager = NmsField.PLAYER_INTERACT_MANAGER.getValue(entityPlayer);
        final Object entity = constructor.newInstance(server, world, profile.getHandle(), interactManager);
        NmsField.ENTITY_ID.setValue(entity,player.getEntityId());
        packet = NmsClass.PACKET_PLAY_OUT_NAMED_ENTITY_SPAWN.findConstructor(NmsClass.ENTITY_HUMAN.getTargetClass()).newInstance(entity);
    }

    public void setProfile(final GameProfileWrapper profile) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        // Writes the first declared field whose type is GameProfile, then stops. If the packet has
        // no such field, nothing is written and no error is raised.
        for (final Field field : packet.getClass().getDeclaredFields()) {
            if (field.getType().equals(NmsClass.GAME_PROFILE.getTargetClass())) {
                if (!field.isAccessible()) field.setAccessible(true);
                field.set(packet,profile.getHandle());
                return;
            }
        }
    }

    /**
     * Returns a wrapper over the first GameProfile-typed field, or null when the packet class
     * declares none.
     */
    public GameProfileWrapper getProfile() throws IllegalAccessException, NoSuchMethodException, InstantiationException, InvocationTargetException {

        for (final Field field : packet.getClass().getDeclaredFields()) {
            if (field.getType().equals(NmsClass.GAME_PROFILE.getTargetClass())) {
                if (!field.isAccessible()) field.setAccessible(true);
                return GameProfileWrapper.fromHandle(field.get(packet));
            }
        }
        return null;
    }

    /**
     * Checks only the declared field type, so it answers true even when that field currently holds
     * null.
     */
    public boolean hasProfile() {
        for (final Field field : packet.getClass().getDeclaredFields()) {
            if (field.getType().equals(NmsClass.GAME_PROFILE.getTargetClass())) {
                return true;
            }
        }
        return false;
    }


    /**
     * The object's class is not checked here. PacketNickListener compares the packet class before
     * it calls wrap.
     */
    public static NamedEntityPacket wrap(final Object packet) {
        return new NamedEntityPacket(packet);
    }
}
