// Stand-in for ProtocolLib's PacketFilterManager: delivers a packet through the player's connection, as the server would.
package com.comphenix.protocol.injector;

import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;

import java.lang.reflect.InvocationTargetException;

import net.minecraft.server.v1_7_R4.Packet;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class PacketFilterManager implements ProtocolManager {

    @Override
    public void sendServerPacket(Player receiver, PacketContainer packet) throws InvocationTargetException {
        if (receiver == null) throw new IllegalArgumentException("receiver cannot be NULL.");
        if (packet == null) throw new IllegalArgumentException("packet cannot be NULL.");
        // The packet goes straight down the connection, and no packet listeners run, unlike
        // ProtocolLib's manager.
        try {
            ((CraftPlayer) receiver).getHandle().playerConnection.sendPacket((Packet) packet.getHandle());
        } catch (RuntimeException e) {
            throw new InvocationTargetException(e, "Unable to send " + packet.getType() + " to " + receiver.getName());
        }
    }
}
