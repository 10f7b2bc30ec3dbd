package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.util.Arrays;

/**
 * Sizes of texts in a font, as the diagrams draw them (one line per line end).
 */
public class TextMeasure {

    /**
     * No transform, with antialiasing and fractional metrics, so widths do not depend on a screen.
     */
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    private TextMeasure() {
    }

    /** The width of the widest line of the text. */
    public static double getStringWidth(Font font, String text) {
        double width = 0;
        if (text == null) {
            return 0;
        }
        for (String line : JomtUtilities.splitStringByReturnMark(text)) {
            width = Math.max(width, font.getStringBounds(line, CONTEXT).getWidth());
        }
        return width;
    }

    /** The height of one line of the font. */
    static double lineHeight(Font font) {
        LineMetrics metrics = font.getLineMetrics("Ag", CONTEXT);
        return metrics.getHeight();
    }

    /** The height of the text, one line per line end. */
    public static double getStringHeight(Font font, String text) {
        // Null counts as one line.
        int lines = text == null ? 1 : JomtUtilities.splitStringByReturnMark(text).length;
        return lines * lineHeight(font);
    }

    /**
     * The height of the text wrapped at the width, with the spacing added between lines: each
     * line end starts a line, and a line wider than the width is broken between characters.
     */
    public static double getWrappedHeight(Font font, String text, double width, double spacing) {
        int lines = 0;
        for (String line : JomtUtilities.splitStringByReturnMark(text == null ? "" : text)) {
            lines += wrappedLines(font, line, width);
        }
        // Spacing goes only between lines: 3 lines of height 15 with spacing 2 give 3*15 + 2*2 =
        // 49.
        return lines * lineHeight(font) + Math.max(0, lines - 1) * spacing;
    }

    static int wrappedLines(Font font, String line, double width) {
        // With no width to wrap at, or an empty line, the line still counts as one.
        if (width <= 0 || line.length() == 0) {
            return 1;
        }
        int count = 1;
        int start = 0;
        for (int end = 1; end <= line.length(); end++) {
            // A single character never breaks, even if wider than the width; on overflow the last
            // character starts the next line.
            if (end - start > 1 && font.getStringBounds(line.substring(start, end), CONTEXT).getWidth() > width) {
                count++;
                start = end - 1;
            }
        }
        return count;
    }

    /** The default font of the diagrams. */
    static final String DEFAULT_FONT_NAME = "Dialog";
    static final String DEFAULT_FONT_STYLE = "plain";
    static final int DEFAULT_FONT_SIZE = 12;

    /** The name of the default font of the diagrams. */
    public static String getFontName() {
        return DEFAULT_FONT_NAME;
    }

    /** Whether the system has a font family of that name (the logical fonts always count). */
    public static boolean isFontAvailable(Object name) {
        if (name == null) {
            return false;
        }
        String family = name.toString();
        // Logical fonts are accepted without asking the graphics environment.
        if (Arrays.asList(Font.DIALOG, Font.DIALOG_INPUT, Font.SANS_SERIF, Font.SERIF, Font.MONOSPACED).contains(family)) {
            return true;
        }
        return Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()).contains(family);
    }
}
