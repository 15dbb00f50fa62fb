// Stand-in for the Bukkit API (org.bukkit.World): a loaded world, known by name.
package org.bukkit;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

public interface World {
    String getName();

    UUID getUID();

    List<Player> getPlayers();
}
