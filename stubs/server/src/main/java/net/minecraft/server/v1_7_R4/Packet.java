// Stand-in for the game's Packet (1.7.10): something sent to a client; encode() is what the game's encoder would write, in order.
package net.minecraft.server.v1_7_R4;

import java.util.List;

public abstract class Packet {
    public abstract List<Object> encode();
}
