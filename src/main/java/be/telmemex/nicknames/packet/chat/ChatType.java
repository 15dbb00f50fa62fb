/*
 * Lists chat message kinds, each with a broadcast flag and a byte code. ReflectChatSender passes
 * the flag to the packet constructor, and LegacyChatSender passes the code.
 */
package be.telmemex.nicknames.packet.chat;

/**
 * Represents the type of a chat message.
 */
public enum ChatType {
    CHAT(false, 0),
    SYSTEM(false, 1),
    HOTBAR(false, 2);

    private boolean broadcast;
    private byte code;

    public static ChatType[] getAll() {
        return values().clone();
    }

    public static ChatType byName(String name) {
        return Enum.valueOf(ChatType.class, name);
    }

    ChatType(boolean broadcast, int code) {
        this.broadcast = broadcast;
        this.code = (byte) code;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public byte getCode() {
        return code;
    }
}
