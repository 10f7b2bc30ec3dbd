/*
 * Keeps a figure's size equal to its displayed text: each text or font change re-measures it,
 * width from the string's pixels and height from the font's line height.
 */
package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/**
 * A line of text whose bounds follow its text and font; the position is its top left corner.
 */
public class TextFigure extends Figure {

    /**
     * A throwaway 1x1 image supplies a graphics for measuring, so no on-screen component is
     * needed.
     */
    private static final FontMetrics measure(Font font) {
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics().getFontMetrics(font);
    }

    public TextFigure() {
        setAlignment(ALIGN_LEFT);
        setMargin(0);
        setDrawn(false);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        fit();
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        fit();
    }

    public void setBorderStyle(byte style) {
        setLineStyle(style);
        setDrawn(style != 0);
    }

    private void fit() {
        FontMetrics fm = measure(getFont());
        String s = getDisplayedText();
        // Null displayed text gives width 0, while height still follows the font.
        bounds.width = s == null ? 0 : fm.stringWidth(s);
        bounds.height = fm.getHeight();
    }

    @Override
    public boolean isFilled() {
        return false;
    }
}
