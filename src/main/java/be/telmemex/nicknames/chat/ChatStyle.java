/*
 * Lists the legacy text style codes, each constant holding its one-character code; from scans the
 * constants for that code and returns null when none matches, while fromName uses the enum's own
 * name lookup.
 */
package be.telmemex.nicknames.chat;

public enum ChatStyle {

    OBFUSCATED('k'),
    BOLD('l'),
    STRIKETHROUGH('m'),
    UNDERLINED('n'),
    ITALIC('o'),
    RESET('r');

    private char code;

    public static ChatStyle[] getValues() {
        return values().clone();
    }

    public static ChatStyle fromName(String name) {
        return valueOf(ChatStyle.class, name);
    }

    ChatStyle(char code) {
        this.code = code;
    }

    public char getCode() {
        return code;
    }

    public static ChatStyle from(char code) {
        for (ChatStyle style : getValues())
            if (style.getCode() == code) return style;
        return null;
    }
}
