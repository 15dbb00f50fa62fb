// Stand-in for the game's PacketPlayOutEntityDestroy (1.7.10): removes entities (ids `a`) from a client's view.
package net.minecraft.server.v1_7_R4;

import java.util.Arrays;
import java.util.List;

public class PacketPlayOutEntityDestroy extends Packet {
    private int[] a;

    public PacketPlayOutEntityDestroy(int... ids) {
        this.a = ids;
    }

    @Override
    public List<Object> encode() {
        return Arrays.asList((Object) a.clone());
    }
}
