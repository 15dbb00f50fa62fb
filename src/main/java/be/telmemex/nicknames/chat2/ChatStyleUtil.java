/*
 * Converts between names, code characters and the ColorCode and ChatStyle constants, and checks
 * whether raw text ends in a given code. It removes codes from raw strings, or colors and effects
 * from the components of a ChatMessage. The string helpers all funnel into stripCodes, and the
 * message helpers into removeColors and removeStyles; applyCodes is the entry point that takes raw
 * code characters and keeps only those.
 */
package be.telmemex.nicknames.chat2;

import be.telmemex.nicknames.chat3.ChatMessage;
import be.telmemex.nicknames.chat3.TextComponent;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ChatStyleUtil {

    @Nullable
    public static ChatStyle fromName(String name) {
        if (name == null)
            return null;
        if (name.equalsIgnoreCase("magic"))
            return ChatStyle.OBFUSCATED;
        for (ChatStyle style : ChatStyle.getAll())
            if (style.toString().equalsIgnoreCase(name))
                return style;
        return null;
    }

    @Nullable
    public static ChatStyle fromCode(char code) {
        for (ChatStyle style : ChatStyle.getAll())
            if (style.getCode() == code)
                return style;
        return null;
    }

    @Nullable
    public static ColorCode colorFromName(String name) {
        if (name == null)
            return null;
        for (ColorCode code : ColorCode.getAll())
            if (code.toString().equalsIgnoreCase(name))
                return code;
        return null;
    }

    @Nullable
    public static ColorCode colorFromCode(char code) {
        for (ColorCode color : ColorCode.getAll())
            if (color.getCode() == code)
                return color;
        return null;
    }

    public static boolean hasCode(String after, ColorCode color) {
        return endsWithCode(after, color.getCode());
    }

    public static boolean hasStyle(String after, ChatStyle style) {
        return endsWithCode(after, style.getCode());
    }

    /**
     * Only the last marker counts, whichever of '&' or the section sign appears later. For "x&a§l"
     * the last '&' is at 1 and the '§' at 3, so i is 3 and the code checked is 'l'. A marker in
     * the final position has no following character and yields false.
     */
    public static boolean endsWithCode(String after, char code) {
        int i = after.lastIndexOf("&");
        if (after.lastIndexOf(String.valueOf('\u00A7')) > i)
            i = after.lastIndexOf(String.valueOf('\u00A7'));
        return i != -1 && i < after.length() - 1 && code == after.charAt(i + 1);
    }

    /**
     * The result set is every color and style code minus the kept characters. Each marker followed
     * by one of the remaining codes is removed.
     */
    public static String stripCodes(String text, char... keep) {
        List<Character> codes = new ArrayList<>();
        for (ColorCode color : ColorCode.getAll())
            codes.add(color.getCode());
        for (ChatStyle style : ChatStyle.getAll())
            codes.add(style.getCode());
        for (char not : keep)
            codes.remove(Character.valueOf(not));
        char[] charSet = new char[codes.size()];

        // When every code is kept there is nothing to strip, so the text is returned unchanged
        // rather than building an empty regex character class.
        if (charSet.length == 0)
            return text;
        int i = 0;

        for (char o : codes) {
            boolean skip = false;
            for (char not : keep)
                if (o == not)
                    skip = true;
            if (skip)
                continue;
            charSet[i] = o;
            i++;
        }

        String base = String.copyValueOf(charSet);
        // With keep 'l', "&lHi&oX" becomes "&lHiX": 'o' is ITALIC's code and is not kept.
        return text.replaceAll("[&\u00A7][" + base + "]", "");
    }

    /**
     * Everything not in keep is stripped, so this also removes all style codes. stripStyles
     * likewise removes all color codes.
     */
    public static String stripColors(String text, ColorCode... keep) {
        char[] r = new char[keep.length];
        for (int i = 0; i < keep.length; i++) {
            r[i] = keep[i].getCode();
        }
        return stripCodes(text, r);
    }

    public static String stripStyles(String text, ChatStyle... keep) {
        char[] r = new char[keep.length];
        for (int i = 0; i < keep.length; i++) {
            r[i] = keep[i].getCode();
        }
        return stripCodes(text, r);
    }

    /**
     * Mutates the given message and returns the same instance. Components whose color is not kept
     * are set to WHITE; a component with a null color is left alone.
     */
    public static ChatMessage removeColors(ChatMessage msg, ColorCode... keep) {
        List<ColorCode> codes = new ArrayList<>();
        // The labeled continue skips adding a color that appears in keep.
        codes:
        for (ColorCode color : ColorCode.getAll()) {
            for (ColorCode not : keep)
                if (color.equals(not))
                    continue codes;
            codes.add(color);
        }
        for (TextComponent part : msg.entries) {
            if (codes.contains(part.getColor())) {
                part.setColor(ColorCode.WHITE);
            }
        }
        return msg;
    }

    public static ChatMessage removeStyles(ChatMessage msg, ChatStyle... keep) {
        List<ChatStyle> codes = new ArrayList<>();
        codes:
        for (ChatStyle style : ChatStyle.getAll()) {
            for (ChatStyle not : keep)
                if (style.equals(not))
                    continue codes;
            codes.add(style);
        }
        for (TextComponent part : msg.entries) {
            // Loops over a copy so that removing from the effects collection below does not alter
            // the collection being iterated.
            for (ChatStyle style : new ArrayList<>(part.getEffects())) {
                if (codes.contains(style)) {
                    part.getEffects().remove(style);
                }
            }
        }
        return msg;
    }

    /**
     * Color lookup runs first, so a character matching both kinds counts as a color. Unknown
     * characters are ignored and duplicates are collapsed. For codes 'l', every component's color
     * becomes WHITE and every effect other than BOLD is removed.
     */
    public static ChatMessage applyCodes(ChatMessage msg, char... codes) {
        List<ColorCode> colors = new ArrayList<>();
        List<ChatStyle> styles = new ArrayList<>();
        for (char code : codes) {
            ColorCode color = ColorCode.fromCode(code);
            if (color != null) {
                if (!colors.contains(color))
                    colors.add(color);
            } else {
                ChatStyle style = ChatStyle.fromCode(code);
                if (style != null)
                    if (!styles.contains(style))
                        styles.add(style);
            }
        }
        return removeStyles(removeColors(msg, colors.toArray(new ColorCode[colors.size()])), styles.toArray(new ChatStyle[styles.size()]));
    }
}
