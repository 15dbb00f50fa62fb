// Stand-in for the game's PacketPlayOutPlayerInfo (1.7.10): adds (online) or removes a name in the tab list.
package net.minecraft.server.v1_7_R4;

import java.util.Arrays;
import java.util.List;

public class PacketPlayOutPlayerInfo extends Packet {
    private String a;
    private boolean b;
    private int c;

    public PacketPlayOutPlayerInfo(String name, boolean online, int ping) {
        this.a = name;
        this.b = online;
        this.c = ping;
    }

    @Override
    public List<Object> encode() {
        return Arrays.asList(a, b, c);
    }
}
