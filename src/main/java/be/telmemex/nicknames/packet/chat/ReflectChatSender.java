/*
 * Builds and edits chat packets by converting between JsonChatBuilder JSON and the server's chat
 * component objects, using the chat serializer's static methods through reflection. Creation turns
 * the builder into JSON, deserializes that JSON into a component and passes it, with the type's
 * broadcast flag, to the packet constructor. Each edit reads the packet's component field,
 * serializes it back to JSON, parses it into a builder, changes that builder and stores the result
 * with setRawComponent.
 */
package be.telmemex.nicknames.packet.chat;

import be.telmemex.nicknames.chat.JsonChatBuilder;
import be.telmemex.nicknames.chat.JsonMessage;
import be.telmemex.nicknames.nms.NmsClass;
import be.telmemex.nicknames.nms.NmsField;
import be.telmemex.nicknames.nms.NmsMethod;

import java.lang.reflect.InvocationTargetException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

class ReflectChatSender implements ChatSender {

    @Override
    public Object createChatPacket(String text) throws NoSuchMethodException, IllegalAccessException, InstantiationException, InvocationTargetException {
        // Defaults to ChatType.CHAT, whose broadcast flag is false.
        return createChatPacket(text, ChatType.CHAT);
    }

    @Override
    public Object createChatPacket(String text, ChatType type) throws NoSuchMethodException, IllegalAccessException, InstantiationException, InvocationTargetException {
        return createChatPacket(new JsonChatBuilder(text), type);
    }

    @Override
    public Object createChatPacket(JsonChatBuilder chatBuilder) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        return createChatPacket(chatBuilder, ChatType.CHAT);
    }

    @Override
    public Object createChatPacket(JsonChatBuilder chatBuilder, ChatType type) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        Object component = NmsMethod.TO_I_CHAT_BASE_COMPONENT.invokeStatic(NmsClass.CHAT_SERIALIZER.getTargetClass(), new Object[]{chatBuilder.toJson()});
        return NmsClass.PACKET_PLAY_OUT_CHAT.findConstructor(NmsClass.I_CHAT_BASE_COMPONENT.getTargetClass(), boolean.class).newInstance(component, type.isBroadcast());
    }

    @Override
    public void setText(Object chatPacket, String text) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Adds the text instead of replacing it, because setComponent keeps what the packet
        // already holds. setRawText is the overwriting form.
        setComponent(chatPacket, new JsonChatBuilder(text));
    }

    @Override
    public void setTextFrom(Object chatPacket, JsonMessage message) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        JsonChatBuilder existing = getComponent(chatPacket);
        // The message's JSON is added to the builder decoded from the packet, and the combined
        // result is written back.
        existing.addMessage(message.toJson());
        setRawComponent(chatPacket, existing);
    }

    @Override
    public void setComponent(Object chatPacket, JsonChatBuilder component) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        JsonChatBuilder existing = getComponent(chatPacket);
        // The parts of component's JSON array are added to the existing builder, so the old
        // content stays and the new parts come with it.
        existing.addMessages(component.toJsonArray());
        setRawComponent(chatPacket, existing);
    }

    @Override
    public void setRawText(Object chatPacket, String text) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        setRawComponent(chatPacket, new JsonChatBuilder(text));
    }

    @Override
    public void setRawComponent(Object chatPacket, JsonChatBuilder component) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The packet's component field is overwritten outright, and its old value is never read.
        Object chatComponent = NmsMethod.TO_I_CHAT_BASE_COMPONENT.invokeStatic(NmsClass.CHAT_SERIALIZER.getTargetClass(), new Object[]{component.toJson()});
        NmsField.I_CHAT_BASE_COMPONENT.setValue(chatPacket, chatComponent);
    }

    @Override
    public JsonChatBuilder getComponent(Object chatPacket) throws IllegalAccessException, InvocationTargetException {
        Object chatComponent = NmsField.I_CHAT_BASE_COMPONENT.getValue(chatPacket);
        // The stored component is serialized back to JSON so that it can be edited as a
        // JsonChatBuilder.
        String json = (String) NmsMethod.SERIALIZE.invokeStatic(NmsClass.CHAT_SERIALIZER.getTargetClass(), new Object[]{chatComponent});
        try {
            JSONObject jsonObject = (JSONObject) new JSONParser().parse(json);
            // Example: {"text":"","extra":["hi"]} gives a plain builder for "hi". Several parts,
            // or object parts, keep the whole extra array. JSON without "extra" is wrapped whole.
            // When extra is present, any top-level text or style outside it is not carried over.
            if (jsonObject.containsKey("extra")) {
                JSONArray jsonArray = (JSONArray) jsonObject.get("extra");
                if (jsonArray.size() == 1 && jsonArray.get(0) instanceof String) {
                    return new JsonChatBuilder((String) jsonArray.get(0));
                } else {
                    return new JsonChatBuilder(jsonArray);
                }
            } else {
                return new JsonChatBuilder(jsonObject);
            }
        } catch (ParseException e) {
            // JSON that does not parse gives null instead of an exception.
            return null;
        }
    }
}
