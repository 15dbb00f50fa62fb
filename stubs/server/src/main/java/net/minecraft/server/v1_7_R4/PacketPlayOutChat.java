// Stand-in for the game's PacketPlayOutChat (1.7.10): a chat line; the component goes on the wire as JSON.
package net.minecraft.server.v1_7_R4;

import java.util.Arrays;
import java.util.List;

public class PacketPlayOutChat extends Packet {
    private IChatBaseComponent a;
    private boolean b;

    public PacketPlayOutChat() {
    }

    public PacketPlayOutChat(IChatBaseComponent component, boolean chat) {
        this.a = component;
        this.b = chat;
    }

    @Override
    public List<Object> encode() {
        return Arrays.asList(ChatSerializer.a(a), b);
    }
}
