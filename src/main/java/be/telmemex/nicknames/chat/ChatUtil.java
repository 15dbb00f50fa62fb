package be.telmemex.nicknames.chat;

import be.telmemex.nicknames.chat2.ColorCode;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ChatUtil {

    /**
     * Returns the chat style by its name
     *
     * @param name the name of the style
     * @return the chat style, or null if none matches
     */
    @Nullable
    public static ChatStyle getStyleByName(String name) {
        if (name == null) return null;

        if (name.equalsIgnoreCase("magic"))
            return ChatStyle.OBFUSCATED;

        // Matching on the enum name ignores case, so "bold" and "BOLD" both return BOLD.
        for (ChatStyle style : ChatStyle.getValues())
            if (style.toString().equalsIgnoreCase(name))
                return style;
        return null;
    }

    /**
     * Returns the chat style which is linked to the given code character
     *
     * @param code the code of the style
     * @return the chat style
     */
    @Nullable
    public static ChatStyle getStyleByCode(char code) {
        // Exact char match with no lowercasing; parseLegacy lowercases before calling.
        for (ChatStyle style : ChatStyle.getValues())
            if (style.getCode() == code)
                return style;
        return null;
    }

    /**
     * Returns the chat color by its name
     *
     * @param name the name of the color
     * @return the chat color, or null if none matches
     */
    @Nullable
    public static ColorCode getColorByName(String name) {
        if (name == null) return null;

        for (ColorCode color : ColorCode.getAll())
            if (color.toString().equalsIgnoreCase(name))
                return color;
        return null;
    }

    /**
     * Returns the chat color which is linked to the given code character
     *
     * @param code the code of the color
     * @return the chat color
     */
    @Nullable
    public static ColorCode getColorByCode(char code) {
        for (ColorCode color : ColorCode.getAll())
            if (color.getCode() == code)
                return color;
        return null;
    }

    /**
     * Checks if the last formatting code is the same as the given chat color
     *
     * @param text  the text to check for
     * @param color the chat color
     * @return true if the last formatting code matches the given color
     */
    public static boolean lastCodeIs(String text, ColorCode color) {
        return lastCodeIs(text, color.getCode());
    }

    /**
     * Checks if the last formatting code is the same as the given chat style
     *
     * @param text  the text to check for
     * @param style the chat style
     * @return true if the last formatting code matches the given style
     */
    public static boolean lastCodeIs(String text, ChatStyle style) {
        return lastCodeIs(text, style.getCode());
    }

    /**
     * Checks if the last formatting code is the same as the given code
     *
     * @param text the text to check for
     * @param code the code of the color/style
     * @return true if the last formatting code matches the one given
     */
    public static boolean lastCodeIs(String text, char code) {
        // Both '&' and '§' count as code prefixes, and whichever appears last wins. For "&a§l",
        // pos is 2 and the checked code is 'l'.
        int pos = text.lastIndexOf("&");
        if (text.lastIndexOf(String.valueOf('§')) > pos)
            pos = text.lastIndexOf(String.valueOf('§'));
        // Returns false when there is no prefix or when the prefix is the final char. For example,
        // "abc&" is false for any code.
        return pos >= 0 && pos < text.length() - 1 && code == text.charAt(pos + 1);
    }

    /**
     * Strips all text codes except the listed one
     *
     * @param text  the text to strip
     * @param codes the codes to keep
     * @return the stripped text
     */
    public static String stripCodesExcept(String text, char... codes) {
        // Get all codes
        List<Character> allCodes = new ArrayList<>();
        // Collects every known color and style code; the kept ones are taken out next.
        for (ColorCode color : ColorCode.getAll())
            allCodes.add(color.getCode());

        for (ChatStyle style : ChatStyle.getValues())
            allCodes.add(style.getCode());

        // Search for codes that don't have to be removed
        for (char code : codes)
            allCodes.remove(Character.valueOf(code));
        char[] colorCodesToRemove = new char[allCodes.size()];

        // If there are no codes to delete, return the text
        if (colorCodesToRemove.length == 0)
            return text;

        int pos = 0;

        for (char c : allCodes) {
            boolean found = false;
            for (char code : codes)
                if (c == code) found = true;
            if (!found) {
                colorCodesToRemove[pos] = c;
                pos++;
            }
        }

        String codesToRemove = String.copyValueOf(colorCodesToRemove);

        // Removes a prefix plus one removable code, case-sensitively. Keeping only 'l' turns
        // "&a&lHi" into "&lHi", while "&L" is left untouched.
        return text.replaceAll("[&§][" + codesToRemove + "]", "");
    }

    /**
     * Strips all text codes except the listed one
     *
     * @param text  the text to strip
     * @param codes the codes to keep
     * @return the stripped text
     */
    public static String stripCodesExcept(String text, ColorCode... codes) {
        // An empty list keeps nothing, so every known code is stripped.
        char[] codeChars = new char[codes.length];

        for (int i = 0; i < codes.length; i++)
            codeChars[i] = codes[i].getCode();

        return stripCodesExcept(text, codeChars);
    }

    /**
     * Strips all text codes except the listed one
     *
     * @param text  the text to strip
     * @param codes the codes to keep
     * @return the stripped text
     */
    public static String stripCodesExcept(String text, ChatStyle... codes) {
        char[] codeChars = new char[codes.length];

        for (int i = 0; i < codes.length; i++)
            codeChars[i] = codes[i].getCode();

        return stripCodesExcept(text, codeChars);
    }

    /**
     * Resets all colors and removes all styles except the listed ones
     *
     * @param builder the source text
     * @param codes   the formatting codes to keep
     */
    public static JsonChatBuilder keepOnlyCodes(JsonChatBuilder builder, char... codes) {
        List<ColorCode> keptColors = new ArrayList<>();
        List<ChatStyle> keptStyles = new ArrayList<>();

        // A char that resolves to a color is never checked as a style. Repeated codes are kept
        // only once.
        for (char code : codes) {
            ColorCode color = ColorCode.fromCode(code);
            if (color != null) {
                if (!keptColors.contains(color))
                    keptColors.add(color);
            } else {
                ChatStyle style = ChatStyle.from(code);
                if (style != null && !keptStyles.contains(style)) {
                    keptStyles.add(style);
                }
            }
        }

        // Colors are reset first, then styles are removed. Both steps change the given builder in
        // place and return that same instance.
        return removeFormatsExcept(resetColorsExcept(builder, keptColors.toArray(new ColorCode[keptColors.size()])), keptStyles.toArray(new ChatStyle[keptStyles.size()]));
    }

    /**
     * @param builder    the builder to change
     * @param exceptions exceptions to keep
     */
    public static JsonChatBuilder resetColorsExcept(JsonChatBuilder builder, ColorCode... exceptions) {
        List<ColorCode> remove = new ArrayList<>();
        for (ColorCode color : ColorCode.getAll()) {
            boolean keep = false;
            for (ColorCode exception : exceptions)
                if (color.equals(exception)) {
                    keep = true;
                    break;
                }

            if (!keep)
                remove.add(color);
        }

        // A removed color becomes WHITE rather than null. Messages with no color are not touched.
        for (JsonMessage message : builder.messages) {
            if (remove.contains(message.getColor()))
                message.setColor(ColorCode.WHITE);
        }

        return builder;
    }

    /**
     * @param builder    the builder to change
     * @param exceptions exceptions to keep
     */
    public static JsonChatBuilder removeFormatsExcept(JsonChatBuilder builder, ChatStyle... exceptions) {
        List<ChatStyle> remove = new ArrayList<>();
        for (ChatStyle style : ChatStyle.getValues()) {
            boolean keep = false;
            for (ChatStyle exception : exceptions)
                if (style.equals(exception)) {
                    keep = true;
                    break;
                }

            if (!keep)
                remove.add(style);
        }

        for (JsonMessage message : builder.messages) {
            // Edits each message's effects list in place through getEffects().
            message.getEffects().removeIf(remove::contains);
        }

        return builder;
    }

}
