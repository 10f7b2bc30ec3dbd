package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.TextMeasure;

import java.awt.Font;

/** The default font of the diagrams (TextMeasure's default font, 12 points). */
public class FontScheme {

    private static final FontScheme INSTANCE = new FontScheme();

    /**
     * Built once; every caller shares this one plain 12-point font.
     */
    private final Font font = new Font(TextMeasure.getFontName(), Font.PLAIN, 12);

    public static FontScheme getInstance() {
        return INSTANCE;
    }

    public Font getFont() {
        return font;
    }
}
