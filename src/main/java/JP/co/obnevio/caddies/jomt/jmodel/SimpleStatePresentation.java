package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import javax.swing.ImageIcon;

/**
 * A state without regions (an action, a simple state). With notation 2 it is drawn as the icon
 * of its stereotype, where one is registered.
 */
public class SimpleStatePresentation extends StatePresentation implements ISimpleStatePresentation {

    static final long serialVersionUID = -4012961016434856380L;

    /** The notation that draws the stereotype's icon. */
    public static final int CUSTOM_ICON_NOTATION = 2;

    /**
     * Returns null with no model or an empty stereotype. Otherwise it returns whatever icon is
     * registered for the stereotype, which the callers below still check for null.
     */
    protected ImageIcon getCustomIcon() {
        String stereotype = getModel() == null ? null : getModel().getStereotypeString();
        if (stereotype == null || stereotype.length() == 0) {
            return null;
        }
        return UPresentation.getImageIcon(stereotype);
    }

    /**
     * An icon of width 0 counts as no icon.
     */
    public boolean isValidCustomIcon() {
        ImageIcon icon = getCustomIcon();
        return icon != null && icon.getIconWidth() > 0;
    }

    /**
     * The width is 0 when no icon is found.
     */
    public double getCustomIconWidth() {
        ImageIcon icon = getCustomIcon();
        return icon == null ? 0.0 : icon.getIconWidth();
    }

    public double getCustomIconHeight() {
        ImageIcon icon = getCustomIcon();
        return icon == null ? 0.0 : icon.getIconHeight();
    }
}
