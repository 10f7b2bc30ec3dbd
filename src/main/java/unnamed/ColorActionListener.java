package unnamed;

import JP.co.obnevio.caddies.golf.util.GolfUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * The listener of a tool button that repeats the last choice of its drop-down (a font color, a
 * mind-map icon): a click runs the command last chosen, such as "SetFontColor%#FF0000", and the
 * button shows the last color under its icon.
 */
public class ColorActionListener implements ActionListener {
    /**
     * While null, a click does nothing.
     */
    private String command;
    private Icon baseIcon;

    public ColorActionListener(String command) {
        this.command = command;
    }

    /** Runs the command last chosen, as a menu item of that command would. */
    @Override
    public void actionPerformed(ActionEvent event) {
        if (command != null) {
            new NamedAction(command).actionPerformed(event);
        }
    }

    /** The command a click runs from now on. */
    public void setActionCommand(String command) {
        this.command = command;
    }

    /** Shows the color (a name as GolfUtilities.toColorName gives) as a bar under the button's icon. */
    public void setColor(String colorName, AbstractButton button) {
        final Color color = GolfUtilities.parseColor(colorName);
        // The plain icon is captured only once. Later calls would otherwise wrap the bar icon made
        // by an earlier call.
        if (baseIcon == null) {
            baseIcon = button.getIcon();
        }
        // A final local for the anonymous icon, which keeps drawing this base even if the field or
        // the button changes.
        final Icon icon = baseIcon;
        button.setIcon(new Icon() {
            public int getIconWidth() {
                // Without a base icon the bar is drawn in a 16 by 16 square.
                return icon == null ? 16 : icon.getIconWidth();
            }

            public int getIconHeight() {
                return icon == null ? 16 : icon.getIconHeight();
            }

            public void paintIcon(Component c, Graphics g, int x, int y) {
                if (icon != null) {
                    icon.paintIcon(c, g, x, y);
                }
                g.setColor(color);
                // A bar 4 pixels high along the bottom, painted over the icon. On a 16-pixel icon
                // it covers rows 12 to 15.
                g.fillRect(x, y + getIconHeight() - 4, getIconWidth(), 4);
            }
        });
    }
}
