package be.telmemex.nicknames.packet.injector;

/**
 * Sees, and may replace, every packet sent to the players of a {@link PacketHandler}
 */
public interface PacketInterceptor {

    /**
     * Called for every outgoing packet, on the network thread. Setting a packet on the event
     * replaces the one sent.
     */
    void onPacket(PacketEvent event);
}
