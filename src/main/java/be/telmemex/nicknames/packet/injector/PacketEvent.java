package be.telmemex.nicknames.packet.injector;

import org.bukkit.entity.Player;

/**
 * A packet on its way to a player; the packet it holds at the end is the one that is sent
 */
public class PacketEvent {

    private final Player player;
    /**
     * Not final: an interceptor may swap the packet.
     */
    private Object packet;

    public PacketEvent(Player player, Object packet) {
        this.player = player;
        this.packet = packet;
    }

    public Player getPlayer() {
        return player;
    }

    public Object getPacket() {
        return packet;
    }

    /**
     * Whatever this holds once the interceptor returns is written on; the original packet then is
     * not sent.
     */
    public void setPacket(Object packet) {
        this.packet = packet;
    }
}
