// Stand-in for Essentials' User: a player's Essentials data; the nickname is the `nickname` key of their userdata file.
package com.earth2me.essentials;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

public class User {
    private final String name;
    private final File file;

    User(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    // null when the player has no nickname.
    public String getNickname() {
        return file.isFile() ? YamlConfiguration.loadConfiguration(file).getString("nickname") : null;
    }
}
