// Stand-in for the game's PacketPlayOutScoreboardTeam (1.7.10): creates (0), removes (1), updates (2) a team or adds (3) / removes (4) members.
package net.minecraft.server.v1_7_R4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class PacketPlayOutScoreboardTeam extends Packet {
    private String a = "";
    private String b = "";
    private String c = "";
    private String d = "";
    private Collection<String> e = new ArrayList<>();
    private int f;
    private int g;

    public PacketPlayOutScoreboardTeam() {
    }

    @Override
    public List<Object> encode() {
        return Arrays.asList(a, f, b, c, d, g, new ArrayList<>(e));
    }
}
