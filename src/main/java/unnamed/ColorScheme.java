package unnamed;

import java.awt.Color;

/**
 * The colours the views are drawn with by default.
 */
public class ColorScheme {

    /**
     * White background, black lines and white fill.
     */
    private static final ColorScheme INSTANCE = new ColorScheme(Color.WHITE, Color.BLACK, Color.WHITE);

    private final Color backgroundColor;
    private final Color lineColor;
    private final Color fillColor;

    /**
     * The colours are stored as given; none is checked for null.
     */
    public ColorScheme(Color backgroundColor, Color lineColor, Color fillColor) {
        this.backgroundColor = backgroundColor;
        this.lineColor = lineColor;
        this.fillColor = fillColor;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public Color getFillColor() {
        return fillColor;
    }

    /** The default scheme: black on white. */
    public static ColorScheme getInstance() {
        return INSTANCE;
    }

    /** The colour of lines and text. */
    public Color getColor() {
        // The same colour as getLineColor.
        return lineColor;
    }
}
