/*
 * Hooks each player's Netty channel. addPlayer inserts an outbound handler, under this instance's
 * name, next to the server's "packet_handler". It wraps every packet written through it in a
 * PacketEvent, lets the interceptor inspect or replace it, and forwards whatever packet the event
 * then holds. sendPast writes from the named handler's own context, so the packet continues toward
 * the head of the pipeline without passing through that handler.
 */
package be.telmemex.nicknames.packet.injector;

import be.telmemex.nicknames.nms.NmsField;
import be.telmemex.nicknames.nms.NmsHelper;
import be.telmemex.nicknames.nms.NmsMethod;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.entity.Player;

/**
 * Puts a handler in the players' connections that hands each outgoing packet to the interceptor
 */
public class PacketHandler {

    private final String name;
    private final PacketInterceptor interceptor;

    public PacketHandler(String name, PacketInterceptor interceptor) {
        this.name = name;
        this.interceptor = interceptor;
    }

    public void addPlayer(final Player player) {
        try {
            // Adding a second handler with the same name to one pipeline makes Netty throw. That
            // failure reaches the catch below wrapped in InvocationTargetException and is only
            // printed.
            NmsMethod.ADD_BEFORE.invoke(pipeline(player), "packet_handler", name, new ChannelOutboundHandlerAdapter() {
                @Override
                public void write(ChannelHandlerContext context, Object packet, ChannelPromise promise) throws Exception {
                    PacketEvent event = new PacketEvent(player, packet);
                    interceptor.onPacket(event);
                    // The original promise is kept, so whoever wrote the packet still learns the
                    // outcome of the replacement's write.
                    super.write(context, event.getPacket(), promise);
                }
            });
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a packet to the player from the handler of this name on, so that its interceptor does not see it
     */
    public static void sendPast(String name, Player player, Object packet) throws IllegalAccessException, InvocationTargetException {
        ((ChannelPipeline) pipeline(player)).context(name).writeAndFlush(packet);
    }

    /**
     * Walks from the player's connection to its network manager, then its channel, then the
     * channel's pipeline.
     */
    private static Object pipeline(Player player) throws IllegalAccessException, InvocationTargetException {
        Object networkManager = NmsField.NETWORK_MANAGER.getValue(NmsHelper.getPlayerConnection(player));
        return NmsMethod.PIPELINE.invoke(NmsField.CHANNEL.getValue(networkManager));
    }
}
