/*
 * Wraps an outgoing chat packet and passes each create and edit call to a ChatSender. The sender
 * is chosen once, when the class loads, by server version: LegacyChatSender for 1.8 and newer,
 * ReflectChatSender for 1.7. The put methods read the packet's current component, change it as a
 * JsonChatBuilder and write it back raw. Because of this, their edits build on the text that is
 * already there.
 */
package be.telmemex.nicknames.packet.chat;

import be.telmemex.nicknames.util.player.PlayerFinder;
import be.telmemex.nicknames.chat.JsonChatBuilder;
import be.telmemex.nicknames.chat.JsonMessage;
import be.telmemex.nicknames.nms.NmsPacket;

import java.lang.reflect.InvocationTargetException;

public class ChatMessage extends NmsPacket {

    private static ChatSender chatSender;

    static {
        // Below 1.7 neither branch matches, chatSender stays null, and every constructor or setter
        // that reaches it throws NullPointerException.
        if (PlayerFinder.isVersionAtLeast(1, 8)) {
            chatSender = new LegacyChatSender();
        } else if (PlayerFinder.isVersion(1, 7)) {
            chatSender = new ReflectChatSender();
        }
    }

    private ChatMessage(final Object packet) {
        this.packet = packet;
    }

    public ChatMessage(JsonChatBuilder builder) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        // The one-argument overload ends in the two-argument createChatPacket with ChatType.CHAT.
        // On 1.8 and newer that call is LegacyChatSender's override.
        this.packet = chatSender.createChatPacket(builder);
    }

    public ChatMessage(String text) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        this.packet = chatSender.createChatPacket(text);
    }

    public void setText(String text) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        chatSender.setText(packet, text);
    }

    public void setTextFrom(JsonMessage message) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        chatSender.setTextFrom(packet, message);
    }

    public void setComponent(JsonChatBuilder component) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        chatSender.setComponent(packet, component);
    }

    public void setRawText(String text) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        chatSender.setRawText(packet, text);
    }

    public void setRawComponent(JsonChatBuilder component) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        chatSender.setRawComponent(packet, component);
    }

    public JsonChatBuilder getComponent() throws InvocationTargetException, IllegalAccessException {
        return chatSender.getComponent(packet);
    }

    public void putProperty(String name, String value) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        // replaceText is applied with name and value to the decoded component. The result then
        // replaces the packet's component as-is through setRawComponent, which avoids the append
        // that setComponent would do.
        JsonChatBuilder existing = getComponent();
        existing.replaceText(name, value);
        setRawComponent(existing);
    }

    public void putComponent(String name, JsonChatBuilder value) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        JsonChatBuilder existing = getComponent();
        // splitAndInsert places the given builder into the decoded component under name before the
        // whole component is written back raw.
        existing.splitAndInsert(name, value);
        setRawComponent(existing);
    }

    /**
     * No class check is done. The caller must pass an object that is a chat packet.
     */
    public static ChatMessage wrap(final Object packet) {
        return new ChatMessage(packet);
    }
}
