package be.telmemex.nicknames.util.player;

import java.util.Collection;

import javax.annotation.Nullable;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Finds online players and tells which server version runs
 */
public class PlayerFinder {

    @Nullable
    public static Player getPlayer(String name) {
        // Null when no online player has this name.
        return Bukkit.getPlayerExact(name);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return Bukkit.getOnlinePlayers();
    }

    /**
     * @return The version of the CraftBukkit package, e.g. v1_7_R4
     */
    public static String getBukkitVersion() {
        String name = Bukkit.getServer().getClass().getPackage().getName();
        // "org.bukkit.craftbukkit.v1_7_R4" gives "v1_7_R4".
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static boolean isVersionAtLeast(int major, int minor) {
        int[] version = getMinecraftVersion();
        // The patch number is ignored. On 1.7.10, (1, 7) is true and (1, 8) false.
        return version[0] > major || (version[0] == major && version[1] >= minor);
    }

    public static boolean isVersion(int major, int minor) {
        int[] version = getMinecraftVersion();
        return version[0] == major && version[1] == minor;
    }

    // Reads the major and minor version from the server's "(MC: 1.7.10)"
    private static int[] getMinecraftVersion() {
        String version = Bukkit.getServer().getVersion();
        // "(MC: 1.7.10)" gives "1.7.10", which is split on dots into [1, 7].
        String[] parts = version.substring(version.indexOf("MC: ") + 4).replace(")", "").split("\\.");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }
}
