package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.SystemColor;

import javax.swing.border.Border;

/**
 * A border for a component, which draws lines along one or more sides specified by the calling object.
 *
 * This class allows for the user to specify a thickness for the lines of the border. The sides are given as
 * bit flags: 1 = top, 2 = right, 4 = bottom, 8 = left.
 */
public class SideLineBorder implements Border {
    /**
     * Stores the thickness of the lines to be drawn.
     */
    private int thickness = 1;
    /**
     * Stores which sides of the border will have the lines drawn.
     */
    private int sides;

    /**
     * Stores the color of the lines.
     */
    private Color color = SystemColor.windowBorder;

    /**
     * Creates a new instance of SideLineBorder
     *
     * @param width line thickness
     * @param borderSides bit flags of the sides to draw
     * @param borderColor line color
     */
    public SideLineBorder(int width, int borderSides, Color borderColor) {
        thickness = width;
        sides = borderSides;
        color = borderColor;
    }

    // called to paint the border
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
		g2.setColor(color);
		g2.setStroke(new BasicStroke(thickness));
		// Half the stroke width keeps a centered line inside the bounds. With thickness 3, inset
		// is 1 and inset2 is 2, so the right and bottom lines fall one pixel further in.
		int inset = thickness / 2;
		int inset2 = inset;
		if ((thickness % 2) == 1) {
			inset2++;
		}
		// is the top included?
		if ((sides & 1) == 1) {
			// The x and y offsets passed to paintBorder are ignored, so lines are drawn relative
			// to the graphics origin.
			g2.drawLine(inset, inset, width, inset);
		}
		// right
		if ((sides & 2) == 2) {
			g2.drawLine(width - inset2, 0, width - inset2, height);
		}
		// bottom
		if ((sides & 4) == 4) {
			g2.drawLine(0, height - inset2, width, height - inset2);
		}
		// left
		if ((sides & 8) == 8) {
			g2.drawLine(inset, inset, inset, height);
		}
	}

    // this border reserves no insets
	@Override
	public Insets getBorderInsets(Component c) {
		// No insets are reserved, so the lines are drawn over the component's own content.
		return new Insets(0, 0, 0, 0);
	}

    /**
     * determines whether this <code>Border</code> provides opaque borders.
     *
     * @return false
     *
     * @see javax.swing.border.Border#isBorderOpaque
     */
    @Override
    public boolean isBorderOpaque() {
        return false;
    }
}
