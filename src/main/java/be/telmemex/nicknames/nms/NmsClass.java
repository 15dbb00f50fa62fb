/*
 * Maps each constant to a runtime class, which is resolved once when the enum initializes by
 * trying its candidate names in order. A name that does not load as written is retried after its
 * server package is rewritten to include the running Bukkit version string. The first class that
 * loads is kept, and if none loads the constant holds null. Constants are built in declaration
 * order, so the last two can read the classes already resolved for the constants their names are
 * built from.
 */
package be.telmemex.nicknames.nms;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import be.telmemex.nicknames.util.player.PlayerFinder;

/**
 * An enumeration for some of the common classes used in the NMS.
 */
@SuppressWarnings("rawtypes")
public enum NmsClass {
    BASE64("org.apache.commons.codec.binary.Base64", "net.minecraft.util.org.apache.commons.codec.binary.Base64"),
    CHANNEL("net.minecraft.util.io.netty.channel.Channel", "io.netty.channel.Channel"),
    CHANNEL_HANDLER("net.minecraft.util.io.netty.channel.ChannelHandler", "io.netty.channel.ChannelHandler"),
    CHANNEL_PIPELINE("net.minecraft.util.io.netty.channel.ChannelPipeline", "io.netty.channel.ChannelPipeline"),
    CHANNEL_PROPERTY_ACCESS("net.minecraft.util.io.netty.channel.ChannelPropertyAccess", "io.netty.channel.ChannelPropertyAccess"),
    CRAFT_PLAYER("org.bukkit.craftbukkit.entity.CraftPlayer"),
    CRAFT_SERVER("org.bukkit.craftbukkit.CraftServer"),
    CRAFT_WORLD("org.bukkit.craftbukkit.CraftWorld"),
    ENTITY("net.minecraft.server.Entity", "net.minecraft.entity.Entity"),
    ENTITY_HUMAN("net.minecraft.server.EntityHuman", "net.minecraft.entity.player.EntityPlayer"),
    ENTITY_PLAYER("net.minecraft.server.EntityPlayer", "net.minecraft.entity.player.EntityPlayerMP"),
    GAME_PROFILE("com.mojang.authlib.GameProfile", "net.minecraft.util.com.mojang.authlib.GameProfile"),
    I_CHAT_BASE_COMPONENT("net.minecraft.server.IChatBaseComponent", "net.minecraft.util.IChatComponent"),
    MINECRAFT_SERVER("net.minecraft.server.MinecraftServer"),
    ABSTRACT_SET_MULTIMAP("net.minecraft.util.com.google.common.collect.AbstractSetMultimap", "com.google.common.collect.AbstractSetMultimap"),
    NETWORK_MANAGER("net.minecraft.server.NetworkManager", "net.minecraft.network.NetworkManager"),
    PACKET("net.minecraft.server.Packet", "net.minecraft.network.Packet"),
    PLAYER_INTERACT_MANAGER("net.minecraft.server.PlayerInteractManager", "net.minecraft.server.management.ItemInWorldManager"),
    PACKET_PLAY_OUT_CHAT("net.minecraft.server.PacketPlayOutChat", "net.minecraft.network.play.server.S02PacketChat"),
    PACKET_PLAY_OUT_ENTITY_DESTROY("net.minecraft.server.PacketPlayOutEntityDestroy", "net.minecraft.network.play.server.S13PacketDestroyEntities"),
    PACKET_PLAY_OUT_NAMED_ENTITY_SPAWN("net.minecraft.server.PacketPlayOutNamedEntitySpawn", "net.minecraft.network.play.server.S0CPacketSpawnPlayer"),
    PACKET_PLAY_OUT_PLAYER_INFO("net.minecraft.server.PacketPlayOutPlayerInfo", "net.minecraft.network.play.server.S38PacketPlayerListItem"),
    PACKET_PLAY_OUT_SCOREBOARD_TEAM("net.minecraft.server.PacketPlayOutScoreboardTeam", "net.minecraft.network.play.server.S3EPacketTeams"),
    PLAYER_CONNECTION("net.minecraft.server.PlayerConnection", "net.minecraft.network.NetHandlerPlayServer"),
    PROPERTY("net.minecraft.util.com.mojang.authlib.properties.Property", "com.mojang.authlib.properties.Property"),
    PROPERTY_MAP("net.minecraft.util.com.mojang.authlib.properties.PropertyMap", "com.mojang.authlib.properties.PropertyMap"),
    WORLD_SERVER("net.minecraft.server.WorldServer", "net.minecraft.world.WorldServer"),
    /**
     * Candidates are tried left to right: a nested Serializer class of the chat component type,
     * then a nested ChatSerializer, then a top-level class.
     */
    CHAT_SERIALIZER(I_CHAT_BASE_COMPONENT.getTargetClass().getName() + "$Serializer", I_CHAT_BASE_COMPONENT.getTargetClass().getName() + "$ChatSerializer", "net.minecraft.server.ChatSerializer"),
    ENUM_PLAYER_INFO_ACTION(PACKET_PLAY_OUT_PLAYER_INFO.getTargetClass().getName() + "$EnumPlayerInfoAction");

    /**
     * Returns a copy of the constants, so a caller can reorder or overwrite the array without
     * touching the enum.
     */
    public static NmsClass[] copyValues() {
        return NmsClass.values().clone();
    }

    /**
     * Delegates to Enum.valueOf, so an unknown name throws IllegalArgumentException and a null
     * name throws NullPointerException.
     */
    public static NmsClass byName(String name) {
        return Enum.valueOf(NmsClass.class, name);
    }

    /**
     * Set only in the constructor; null when no candidate name loaded.
     */
    private Class clazz;

    NmsClass(String... classes) {
        this.clazz = resolveClass(classes);
    }

    public Class getTargetClass() {
        return this.clazz;
    }

    /**
     * getConstructor matches only public constructors whose parameter types equal the given ones
     * exactly.
     */
    public Constructor findConstructor(Class... paramTypes) throws NoSuchMethodException {
        return this.getTargetClass().getConstructor(paramTypes);
    }

    /**
     * Takes the parameter types from the arguments' runtime classes. An Integer argument will not
     * find a constructor declared with int, and a subclass argument will not find one declared
     * with its supertype. A null argument throws NullPointerException.
     */
    public Object instantiate(Object... params) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Class[] paramTypes = new Class[params.length];

        for (int i = 0; i < paramTypes.length; i++) {
            paramTypes[i] = params[i].getClass();
        }

        return findConstructor(paramTypes).newInstance(params);
    }

    protected Class resolveClass(String... options) {
        String bukkitVersion = PlayerFinder.getBukkitVersion();

        for (String clsName : options) {
            try {
                // The name is tried unchanged first, so a name that already loads needs no version
                // rewrite.
                return Class.forName(clsName);
            } catch (Exception e) {
                try {
                    // Inserts the version after net.minecraft.server, and the optional group
                    // absorbs a version already present: with version V, both
                    // net.minecraft.server.Entity and net.minecraft.server.V.Entity become
                    // net.minecraft.server.V.Entity.
                    String nmsName = clsName.replaceAll("net\\.minecraft\\.server(\\." + bukkitVersion + ")?", "net.minecraft.server." + bukkitVersion);
                    String versionedName = nmsName.replaceAll("org\\.bukkit\\.craftbukkit(\\.\" + bukkitVersion + \")?", "org.bukkit.craftbukkit." + bukkitVersion);
                    return Class.forName(versionedName);
                } catch (Exception ex) {
                    // Ignore 2nd exception, this one is more relevant
                }
            }
        }

        // Reached only when every candidate failed both attempts, including when options is empty.
        return null;
    }

    @Override
    public String toString() {
        return "NMSClasses{" + "value=" + this.clazz + '}';
    }

    /**
     * Uses equals, so a subclass of the target does not match; if the target failed to resolve,
     * this throws NullPointerException.
     */
    public boolean matches(Class clazz) {
        return this.clazz.equals(clazz);
    }
}
