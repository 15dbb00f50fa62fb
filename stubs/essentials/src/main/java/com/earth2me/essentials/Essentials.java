// Stand-in for the Essentials plugin: users and their nicknames, read from plugins/Essentials/userdata/<lower-case name>.yml.
package com.earth2me.essentials;

import java.io.File;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {

    // Like Essentials: an online player always has a user, an offline one only if Essentials has data on them.
    public User getUser(String name) {
        if (name == null) return null;
        File file = userFile(name);
        if (!file.isFile() && getServer().getPlayerExact(name) == null) return null;
        return new User(name, file);
    }

    public User getUser(Player player) {
        return player == null ? null : new User(player.getName(), userFile(player.getName()));
    }

    private File userFile(String name) {
        return new File(new File(getDataFolder(), "userdata"), name.toLowerCase() + ".yml");
    }
}
