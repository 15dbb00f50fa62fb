/*
 * Declares how chat packets are built and edited for one server version. ReflectChatSender and
 * LegacyChatSender implement it, and ChatMessage holds one and passes its packet object into every
 * call.
 */
package be.telmemex.nicknames.packet.chat;

import be.telmemex.nicknames.chat.JsonChatBuilder;
import be.telmemex.nicknames.chat.JsonMessage;

import java.lang.reflect.InvocationTargetException;

/**
 * Creates and edits chat packets for the running server version.
 */
public interface ChatSender {

    /**
     * The overloads without a ChatType use ChatType.CHAT in ReflectChatSender.
     */
    Object createChatPacket(String text) throws NoSuchMethodException, IllegalAccessException, InstantiationException, InvocationTargetException;

    Object createChatPacket(String text, ChatType type) throws NoSuchMethodException, IllegalAccessException, InstantiationException, InvocationTargetException;

    Object createChatPacket(JsonChatBuilder chatBuilder) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException;

    Object createChatPacket(JsonChatBuilder chatBuilder, ChatType type) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException;

    /**
     * In ReflectChatSender, setText and setComponent add to the packet's existing component, while
     * setRawText and setRawComponent overwrite it.
     */
    void setText(Object chatPacket, String text) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void setTextFrom(Object chatPacket, JsonMessage message) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void setComponent(Object chatPacket, JsonChatBuilder component) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void setRawText(Object chatPacket, String text) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    void setRawComponent(Object chatPacket, JsonChatBuilder component) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    /**
     * Returns the packet's component decoded from JSON. ReflectChatSender returns null when that
     * JSON does not parse.
     */
    JsonChatBuilder getComponent(Object chatPacket) throws IllegalAccessException, InvocationTargetException;
}
