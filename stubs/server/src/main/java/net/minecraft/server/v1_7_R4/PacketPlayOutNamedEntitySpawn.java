// Stand-in for the game's PacketPlayOutNamedEntitySpawn (1.7.10): shows a player entity (id `a`, profile `b`) to a client.
package net.minecraft.server.v1_7_R4;

import com.mojang.authlib.GameProfile;

import java.util.Arrays;
import java.util.List;

public class PacketPlayOutNamedEntitySpawn extends Packet {
    private int a;
    private GameProfile b;

    public PacketPlayOutNamedEntitySpawn(EntityHuman human) {
        this.a = human.getId();
        this.b = human.getProfile();
    }

    @Override
    public List<Object> encode() {
        // Leaves out profile properties, which the game sends after the name.
        return Arrays.asList(a, b.getId() == null ? "" : b.getId().toString(), b.getName());
    }
}
