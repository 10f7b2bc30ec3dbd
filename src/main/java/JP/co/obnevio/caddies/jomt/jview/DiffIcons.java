package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icons with a mark drawn over their lower right corner, such as the marks of a compare
 * ("added", "removed", "changed") or of a read-only element.
 */
public class DiffIcons {

    private DiffIcons() {
    }

    /** The icon with the mark of a name drawn over it. */
    public static Icon overlay(final Icon icon, String mark) {
        // The mark's icon is loaded once when the overlay is made, not on every paint.
        final Icon badge = ViewIcons.load("mark_" + mark);
        return new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                icon.paintIcon(c, g, x, y);
                // Lines up the mark's right and bottom edges with the icon's. For a 16x16 icon and
                // an 8x8 mark, the mark is drawn at x+8, y+8. A mark larger than the icon reaches
                // above and left of it.
                badge.paintIcon(c, g, x + icon.getIconWidth() - badge.getIconWidth(),
                        y + icon.getIconHeight() - badge.getIconHeight());
            }

            // The overlay keeps the base icon's size, whatever the mark's size.
            public int getIconWidth() {
                return icon.getIconWidth();
            }

            public int getIconHeight() {
                return icon.getIconHeight();
            }
        };
    }
}
