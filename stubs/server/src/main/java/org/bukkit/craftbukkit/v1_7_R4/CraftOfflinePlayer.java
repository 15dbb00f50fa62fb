// Stand-in for CraftBukkit (org.bukkit.craftbukkit.v1_7_R4.CraftOfflinePlayer): a player known by name, offline-mode UUID.
package org.bukkit.craftbukkit.v1_7_R4;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class CraftOfflinePlayer implements OfflinePlayer {
    private final CraftServer server;
    private final String name;
    private final UUID id;

    public CraftOfflinePlayer(CraftServer server, String name, UUID id) {
        this.server = server;
        this.name = name;
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOnline() {
        return getPlayer() != null;
    }

    @Override
    public Player getPlayer() {
        Player player = server.getPlayerExact(name);
        return player != null && player.getUniqueId().equals(id) ? player : null;
    }

    @Override
    public boolean isOp() {
        return server.isOp(name);
    }

    @Override
    public void setOp(boolean value) {
        server.setOp(name, value);
    }

    @Override
    public String toString() {
        return "CraftOfflinePlayer{name=" + name + '}';
    }
}
