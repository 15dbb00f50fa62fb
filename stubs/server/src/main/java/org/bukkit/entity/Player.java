// Stand-in for the Bukkit API (org.bukkit.entity.Player): an online player as command sender, with display name and entity id.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, OfflinePlayer {
    String getDisplayName();

    void setDisplayName(String name);

    String getPlayerListName();

    int getEntityId();

    World getWorld();

    void chat(String message);

    boolean performCommand(String command);

    void kickPlayer(String message);
}
