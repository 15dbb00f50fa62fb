// Stand-in for the game's ChatSerializer (1.7.10): turns chat JSON into components and back, as the game's Gson adapter does.
package net.minecraft.server.v1_7_R4;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ChatSerializer {
    private static final Set<String> COLORS = Set.of("black", "dark_blue", "dark_green", "dark_aqua", "dark_red", "dark_purple",
            "gold", "gray", "dark_gray", "blue", "green", "aqua", "red", "light_purple", "yellow", "white", "reset");
    private static final List<String> FORMATS = List.of("bold", "italic", "underlined", "strikethrough", "obfuscated");
    private static final Set<String> CLICK_ACTIONS = Set.of("open_url", "open_file", "run_command", "suggest_command");
    private static final Set<String> HOVER_ACTIONS = Set.of("show_text", "show_achievement", "show_item");

    public static IChatBaseComponent a(String json) {
        if (json == null) return null;
        try {
            return fromJson(new JSONParser().parse(json));
        } catch (ParseException e) {
            // Bad JSON, like a missing "text" or an empty "extra" below, throws
            // IllegalArgumentException here, where the game's Gson-based serializer throws
            // JsonParseException.
            throw new IllegalArgumentException("Malformed chat JSON: " + json, e);
        }
    }

    public static String a(IChatBaseComponent component) {
        return component == null ? "null" : write(toJson(component, true));
    }

    // json-simple escapes every '/', Gson doesn't; it never leaves "\/" for anything else.
    static String write(Object json) {
        return JSONValue.toJSONString(json).replace("\\/", "/");
    }

    private static IChatBaseComponent fromJson(Object json) {
        if (json instanceof JSONArray array) {
            IChatBaseComponent first = null;
            for (Object element : array) {
                IChatBaseComponent component = fromJson(element);
                if (first == null) first = component;
                else first.addSibling(component);
            }
            return first;
        }
        if (!(json instanceof JSONObject object)) {
            return json == null ? null : new ChatComponentText(String.valueOf(json));
        }
        // Only text components are read here; the game's serializer also builds translated
        // components from a "translate" key and fails only when both keys are missing.
        if (!object.containsKey("text")) {
            throw new IllegalArgumentException("Don't know how to turn " + object + " into a Component");
        }
        ChatComponentText component = new ChatComponentText(String.valueOf(object.get("text")));
        Map<String, Object> modifiers = component.getModifiers();
        for (String format : FORMATS) {
            if (object.get(format) != null) modifiers.put(format, Boolean.valueOf(String.valueOf(object.get(format))));
        }
        if (object.get("color") instanceof String color && COLORS.contains(color)) modifiers.put("color", color);
        Object click = event(object.get("clickEvent"), CLICK_ACTIONS, false);
        if (click != null) modifiers.put("clickEvent", click);
        Object hover = event(object.get("hoverEvent"), HOVER_ACTIONS, true);
        if (hover != null) modifiers.put("hoverEvent", hover);
        if (object.get("extra") instanceof JSONArray extra) {
            if (extra.isEmpty()) throw new IllegalArgumentException("Unexpected empty array of components");
            for (Object element : extra) component.addSibling(fromJson(element));
        }
        return component;
    }

    // An event the game understands, as it writes it back; the hover value is itself a component.
    private static Object event(Object json, Set<String> actions, boolean componentValue) {
        if (!(json instanceof JSONObject event) || !(event.get("action") instanceof String action) || !actions.contains(action)
                || event.get("value") == null) return null;
        Object value = String.valueOf(event.get("value"));
        if (componentValue) {
            IChatBaseComponent component = fromJson(event.get("value"));
            if (component == null) return null;
            value = toJson(component, false);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("action", action);
        result.put("value", value);
        return result;
    }

    // Like the game, a nested component without style or extra is written as a plain string.
    private static Object toJson(IChatBaseComponent component, boolean top) {
        if (!top && component.getModifiers().isEmpty() && component.getExtra().isEmpty()) return component.getText();
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("text", component.getText());
        json.putAll(component.getModifiers());
        if (!component.getExtra().isEmpty()) {
            List<Object> extra = new ArrayList<>();
            for (IChatBaseComponent child : component.getExtra()) extra.add(toJson(child, false));
            json.put("extra", extra);
        }
        return json;
    }
}
