package be.telmemex.nicknames.chat4;

import be.telmemex.nicknames.util.player.PlayerFinder;

/**
 * Finds the game's classes of the running server version
 */
class ReflectionUtils {
	/**
	 * The version comes from the CraftBukkit package. For example, v1_7_R4 gives
	 * net.minecraft.server.v1_7_R4 plus the name.
	 */
	public static Class<?> getNmsClass(String name) throws ClassNotFoundException {
		return Class.forName("net.minecraft.server." + PlayerFinder.getBukkitVersion() + "." + name);
	}
}
