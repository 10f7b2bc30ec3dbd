package JP.co.obnevio.caddies.golf.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Small helpers shared by the model and the views.
 */
public final class GolfUtilities {
    /**
     * This context has no transform and uses antialiasing and fractional metrics, so measured
     * widths do not depend on any screen.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    private static boolean importing;
    /**
     * This starts as true in a headless JVM, and setConsoleAccess overrides it.
     */
    private static boolean consoleAccess = GraphicsEnvironment.isHeadless();

    private GolfUtilities() {
    }

    /** A shallow copy of the list, or null for null. */
    public static List copy(List list) {
        // The list is new, so adding or removing items leaves the argument unchanged; the elements
        // are shared, not copied.
        return list == null ? null : new ArrayList(list);
    }

    /** A shallow copy of the map, or null for null. */
    public static Map copy(Map map) {
        // The map is new, so changing it leaves the argument unchanged; keys and values are
        // shared.
        return map == null ? null : new HashMap(map);
    }

    /** The width of the text in the font, in pixels, rounded up. */
    public static int getStringWidth(Font font, String text) {
        // For example, a measured width of 41.2 gives 42.
        return (int) Math.ceil(font.getStringBounds(text, FRC).getWidth());
    }

    /** Whether the program serves a console or API caller rather than a user at its window. */
    public static boolean isConsoleAccess() {
        return consoleAccess;
    }

    public static void setConsoleAccess(boolean flag) {
        consoleAccess = flag;
    }

    public static void setImporting(boolean flag) {
        importing = flag;
    }

    /** The color of a name such as "#FF8000" (or "FF8000", "0xFF8000"); null if it is none. */
    public static Color parseColor(String name) {
        if (name == null) {
            return null;
        }
        String s = name.trim();
        // Six hex digits alone get a "#". Without it, Color.decode reads "FF8000" as a decimal
        // number and fails, and reads "123456" as decimal.
        if (s.matches("[0-9A-Fa-f]{6}")) {
            s = "#" + s;
        }
        try {
            // Color.decode also takes "0x" and "#" prefixes, a leading 0 for octal, and plain
            // decimal.
            return Color.decode(s);
        } catch (NumberFormatException e) {
            // A malformed name gives null rather than throwing.
            return null;
        }
    }

    /** The name of the color that parseColor reads back, as "#FF8000". */
    public static String toColorName(Color color) {
        // Alpha is dropped, so a translucent color reads back as opaque.
        return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
    }

    /** The items of a list written with commas, backslashes or white space between them. */
    public static String[] split(String list) {
        // For example, "a,,b c" gives "a", "b" and "c"; runs of delimiters never produce empty
        // items.
        return split(list, "\\, \t\r\n");
    }

    /** The non-empty tokens of the text between any of the delimiter characters. */
    public static String[] split(String text, String delimiters) {
        // A null text throws NullPointerException.
        StringTokenizer tokens = new StringTokenizer(text, delimiters);
        String[] result = new String[tokens.countTokens()];
        for (int i = 0; i < result.length; i++) {
            result[i] = tokens.nextToken();
        }
        return result;
    }

    /**
     * The text as XML can hold it: line ends made "\n", and the control characters that XML 1.0
     * does not allow left out.
     */
    public static String toXmiText(String text) {
        // CRLF is replaced first, so it becomes a single "\n" rather than two.
        String s = text.replace("\r\n", "\n").replace('\r', '\n');
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Tab and newline are the only C0 controls kept, since a CR has already been turned
            // into "\n".
            if (c >= 0x20 || c == '\n' || c == '\t') {
                // U+FFFE and U+FFFF are not XML characters even though they are above 0x20.
                if (c != 0xFFFE && c != 0xFFFF) {
                    b.append(c);
                }
            }
        }
        return b.toString();
    }
}
