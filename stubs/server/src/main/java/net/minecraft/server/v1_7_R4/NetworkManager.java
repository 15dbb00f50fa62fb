// Stand-in for the game's NetworkManager (1.7.10): a player's netty channel (field `m`); packets are written and flushed on it.
package net.minecraft.server.v1_7_R4;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;

public class NetworkManager {
    private Channel m;

    public NetworkManager(Channel channel) {
        this.m = channel;
    }

    public void handle(Packet packet) {
        synchronized (m) {
            // Drops the packet on a closed channel; the game's class queues it for later.
            if (!m.isOpen()) return;
            m.writeAndFlush(packet).addListener((ChannelFutureListener) future -> {
                if (!future.isSuccess()) {
                    System.err.println("[NetworkManager] could not send " + packet.getClass().getSimpleName() + ":");
                    future.cause().printStackTrace();
                }
            });
        }
    }
}
