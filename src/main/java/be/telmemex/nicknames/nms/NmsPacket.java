package be.telmemex.nicknames.nms;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.entity.Player;

/**
 * Base of the packet wrappers: holds a packet of the game and sends it to players
 */
public abstract class NmsPacket {

    /**
     * Null after the no-argument constructor until a subclass sets it.
     */
    protected Object packet;

    public NmsPacket() {
    }

    public NmsPacket(Object packet) {
        this.packet = packet;
    }

    public Object getHandle() {
        return packet;
    }

    /**
     * A failure for one player prints the trace, and the loop goes on with the others. With no
     * players, nothing is sent.
     */
    public void sendTo(Player... players) {
        for (Player player : players) {
            try {
                NmsMethod.SEND_PACKET.invoke(NmsHelper.getPlayerConnection(player), packet);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
