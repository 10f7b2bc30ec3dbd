package unnamed;

import java.awt.Color;

/**
 * The colours the views are drawn with by default.
 */
public class ColorScheme {

    private final Color backgroundColor;
    private final Color lineColor;
    private final Color fillColor;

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
}
