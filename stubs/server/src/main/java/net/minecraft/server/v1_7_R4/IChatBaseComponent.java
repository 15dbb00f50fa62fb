// Stand-in for the game's IChatBaseComponent (1.7.10): a piece of chat text with its own style and the components appended to it.
package net.minecraft.server.v1_7_R4;

import java.util.List;
import java.util.Map;

public interface IChatBaseComponent {
    String getText();

    // Style as it appears in JSON (color, bold, ..., clickEvent, hoverEvent); children inherit what they don't set.
    Map<String, Object> getModifiers();

    List<IChatBaseComponent> getExtra();

    IChatBaseComponent addSibling(IChatBaseComponent component);
}
