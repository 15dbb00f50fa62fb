/*
 * Maps the sixteen chat colors to their format characters, '0' to '9' and then 'a' to 'f'.
 */
package be.telmemex.nicknames.chat2;

/**
 * Colors usable in chat messages, each with its format code, named as in Minecraft's JSON
 */
public enum ColorCode {
    BLACK('0'),
    DARK_BLUE('1'),
    DARK_GREEN('2'),
    DARK_AQUA('3'),
    DARK_RED('4'),
    DARK_PURPLE('5'),
    GOLD('6'),
    GRAY('7'),
    DARK_GRAY('8'),
    BLUE('9'),
    GREEN('a'),
    AQUA('b'),
    RED('c'),
    LIGHT_PURPLE('d'),
    YELLOW('e'),
    WHITE('f');

    private char code;

    public static ColorCode[] getAll() {
        return values().clone();
    }

    ColorCode(char code) {
        this.code = code;
    }

    public char getCode() {
        return code;
    }

    public static ColorCode fromCode(char code) {
        // Linear search over all sixteen values. Only lowercase letters match, so 'A' finds
        // nothing.
        for (ColorCode color : getAll()) {
            if (color.getCode() == code)
                return color;
        }
        // Callers get null for any character outside the table.
        return null;
    }
}
