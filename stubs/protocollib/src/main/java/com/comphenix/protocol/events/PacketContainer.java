// Stand-in for ProtocolLib's PacketContainer: a new game packet of some type, whose fields can be written through modifiers.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import net.minecraft.server.v1_7_R4.IChatBaseComponent;

public class PacketContainer {
    private final PacketType type;
    private final Object handle;

    /**
     * Needs a public no-argument constructor on the packet class, which ProtocolLib's own
     * constructor does not require.
     */
    public PacketContainer(PacketType type) {
        this.type = type;
        try {
            this.handle = type.getPacketClass().getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create a packet of type " + type, e);
        }
    }

    public PacketType getType() {
        return type;
    }

    public Object getHandle() {
        return handle;
    }

    public StructureModifier<WrappedChatComponent> getChatComponents() {
        return new StructureModifier<>(handle, IChatBaseComponent.class, WrappedChatComponent::getHandle);
    }

    @Override
    public String toString() {
        return "PacketContainer[type=" + type + ", structureModifier=" + handle.getClass().getSimpleName() + "]";
    }
}
