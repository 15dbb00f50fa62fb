// Stand-in for the game's ChatComponentText (1.7.10): literal text, which may carry legacy § codes as CraftPlayer.sendMessage sends it.
package net.minecraft.server.v1_7_R4;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatComponentText implements IChatBaseComponent {
    private final String text;
    private final Map<String, Object> modifiers = new LinkedHashMap<>();
    private final List<IChatBaseComponent> extra = new ArrayList<>();

    public ChatComponentText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public Map<String, Object> getModifiers() {
        return modifiers;
    }

    @Override
    public List<IChatBaseComponent> getExtra() {
        return extra;
    }

    @Override
    public IChatBaseComponent addSibling(IChatBaseComponent component) {
        extra.add(component);
        return this;
    }

    /**
     * Gives chat JSON, unlike the game's class, whose toString lists text, siblings and style for
     * debugging.
     */
    @Override
    public String toString() {
        return ChatSerializer.a(this);
    }
}
