package util;

/**
 * Text forms of a character: a printable ASCII character as itself, any other as \x and its hex code
 */
public class Visualize {
    // characters that have a meaning in regex text, inside or outside a character class
    private static final String META = "\\^$.|?*+()[]{}-";

    // for display
    public static String visualize(char ch) {
        // Space and DEL fall outside this range, so ' ' shows as \x20 and DEL as \x7f.
        if (ch > ' ' && ch < 0x7f)
            return String.valueOf(ch);
        return String.format("\\x%02x", (int) ch);
    }

    // for regex text that parses back to the same character
    public static String visualizeStrict(char ch) {
        // Checked before the printable test, so a printable meta character such as '.' comes out
        // as \. and not as itself.
        if (META.indexOf(ch) >= 0)
            return "\\" + ch;
        if (ch > 0xff) // \xHH holds two hex digits only: such a character stands as itself
            return String.valueOf(ch);
        return visualize(ch);
    }
}
