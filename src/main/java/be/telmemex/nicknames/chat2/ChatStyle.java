/*
 * Maps each chat formatting style to the character that follows a format marker in chat text.
 * Styles can be looked up by exact constant name or by that character, and getAll hands out a copy
 * of the constants array.
 */
package be.telmemex.nicknames.chat2;

/**
 * Formatting styles usable in chat messages, each with its format code.
 */
public enum ChatStyle {
    OBFUSCATED('k'),
    BOLD('l'),
    STRIKETHROUGH('m'),
    UNDERLINED('n'),
    ITALIC('o'),
    RESET('r');

    private char code;

    public static ChatStyle[] getAll(){
        return values().clone();
    }

    /**
     * Enum.valueOf is case-sensitive and throws IllegalArgumentException for an unknown name, so
     * "bold" fails where "BOLD" works.
     */
    public static ChatStyle fromName(String name) {
        return ChatStyle.valueOf(ChatStyle.class, name);
    }

    ChatStyle(char code) {
        this.code = code;
    }

    public char getCode() {
        return code;
    }

    /**
     * Returns null for any character that is not one of the six codes.
     */
    public static ChatStyle fromCode(char code) {
        for (ChatStyle style : getAll()) {
            if (style.getCode() == code)
                return style;
        }
        return null;
    }
}
