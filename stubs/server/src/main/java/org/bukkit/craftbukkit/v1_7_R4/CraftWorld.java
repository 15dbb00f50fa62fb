// Stand-in for CraftBukkit (org.bukkit.craftbukkit.v1_7_R4.CraftWorld): the Bukkit face of a game world; getHandle() gives the game's WorldServer.
package org.bukkit.craftbukkit.v1_7_R4;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.v1_7_R4.WorldServer;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class CraftWorld implements World {
    private final CraftServer server;
    private final WorldServer world;
    private final String name;
    private final UUID uid;

    public CraftWorld(CraftServer server, WorldServer world, String name) {
        this.server = server;
        this.world = world;
        this.name = name;
        // The UID is derived from the name here; CraftBukkit reads it from uid.dat.
        this.uid = UUID.nameUUIDFromBytes(("World:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public WorldServer getHandle() {
        return world;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUID() {
        return uid;
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Player player : server.getOnlinePlayers()) {
            if (player.getWorld() == this) players.add(player);
        }
        return players;
    }

    @Override
    public String toString() {
        return "CraftWorld{name=" + name + '}';
    }
}
