// Stand-in for ProtocolLib's PacketType: names a packet of the game's protocol; only the chat packet sent to clients.
package com.comphenix.protocol;

import net.minecraft.server.v1_7_R4.PacketPlayOutChat;

public class PacketType {
    private final String name;
    private final int id;
    private final Class<?> packetClass;

    private PacketType(String name, int id, Class<?> packetClass) {
        this.name = name;
        this.id = id;
        this.packetClass = packetClass;
    }

    public static class Play {
        public static class Server {
            public static final PacketType CHAT = new PacketType("CHAT", 0x02, PacketPlayOutChat.class);
        }
    }

    // The game's class for this packet.
    public Class<?> getPacketClass() {
        return packetClass;
    }

    @Override
    public String toString() {
        return name + "[PLAY, SERVER, " + id + "]";
    }
}
