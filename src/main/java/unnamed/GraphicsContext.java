package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * The graphics of one printed page, with what the page decorations (such as the page number)
 * need to measure and draw text.
 */
public class GraphicsContext {

    private final Graphics2D graphics;

    public GraphicsContext(Graphics2D graphics) {
        this.graphics = graphics;
    }

    public Graphics2D getGraphics() {
        return graphics;
    }

    public FontMetrics getFontMetrics(Font font) {
        // Measured on this page's graphics, so text is sized as it will be drawn.
        return graphics.getFontMetrics(font);
    }

    /** Draws a text with its left end at x and its baseline at y. */
    public void drawString(String text, Font font, double x, double y) {
        Font old = graphics.getFont();
        graphics.setFont(font);
        graphics.drawString(text, (float) x, (float) y);
        // The old font is put back, so later drawing on the page keeps its font.
        graphics.setFont(old);
    }
}
