/*
 * Overrides only packet creation, for servers at 1.8 and newer. There the chat packet constructor
 * takes a byte code, for example 2 for HOTBAR, instead of a broadcast flag. All other create and
 * edit paths are inherited from ReflectChatSender, whose one-argument overloads also end in this
 * override.
 */
package be.telmemex.nicknames.packet.chat;

import be.telmemex.nicknames.chat.JsonChatBuilder;
import be.telmemex.nicknames.nms.NmsClass;
import be.telmemex.nicknames.nms.NmsMethod;

import java.lang.reflect.InvocationTargetException;

class LegacyChatSender extends ReflectChatSender {

    @Override
    public Object createChatPacket(JsonChatBuilder chatBuilder, ChatType type) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        Object component = NmsMethod.TO_I_CHAT_BASE_COMPONENT.invokeStatic(NmsClass.CHAT_SERIALIZER.getTargetClass(), new Object[]{chatBuilder.toJson()});
        return NmsClass.PACKET_PLAY_OUT_CHAT.findConstructor(NmsClass.I_CHAT_BASE_COMPONENT.getTargetClass(),byte.class).newInstance(component,type.getCode());
    }
}
