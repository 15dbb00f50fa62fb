// Stand-in for ProtocolLib's WrappedChatComponent: wraps the game's chat component, made from chat JSON.
package com.comphenix.protocol.wrappers;

import net.minecraft.server.v1_7_R4.ChatSerializer;
import net.minecraft.server.v1_7_R4.IChatBaseComponent;

public class WrappedChatComponent {
    private final IChatBaseComponent handle;

    private WrappedChatComponent(IChatBaseComponent handle) {
        this.handle = handle;
    }

    public static WrappedChatComponent fromJson(String json) {
        return new WrappedChatComponent(ChatSerializer.a(json));
    }

    public Object getHandle() {
        return handle;
    }

    public String getJson() {
        return ChatSerializer.a(handle);
    }

    @Override
    public String toString() {
        return "WrappedChatComponent[json=" + getJson() + "]";
    }
}
