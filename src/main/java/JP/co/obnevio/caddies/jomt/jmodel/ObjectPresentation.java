/*
 * Draws an object or lifeline head from its model, which counts only when it is a classifier role.
 * The role's base classifier decides whether the object is active and whether it has an icon
 * stereotype. The notation type and the available icons together choose between the box and an
 * icon, and the default height grows by the icon height in icon notation. Two flags, auto-resize
 * and stereotype visibility, are saved to and restored from the state table before the superclass
 * does its part.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.Hashtable;

import javax.swing.ImageIcon;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

/**
 * An object or a lifeline head. Notation 0 draws a box; notation 1 draws the icon of its
 * classifier's robustness stereotype (actor, boundary, control, entity) where it has one;
 * notation 2 draws the icon registered for its stereotype.
 */
public class ObjectPresentation extends InstancePresentation implements IObjectPresentation {

    static final long serialVersionUID = -3371409217935924744L;

    public static final int ICON_NOTATION = 1;

    public static final int CUSTOM_ICON_NOTATION = 2;

    public static final double OBJECT_ICON_WIDTH = 40.0;

    public static final double OBJECT_ICON_HEIGHT = 40.0;

    /**
     * Mirrors the last value passed to setAutoResize and is kept in the stored state.
     */
    protected boolean doAutoResize = true;

    protected boolean stereotypeVisibility = true;

    /**
     * Null when the model is not a classifier role, so the base, the active flag and the icon
     * check all fall back to null or false.
     */
    public UClassifierRole getClassifierRole() {
        return getModel() instanceof UClassifierRole ? (UClassifierRole) getModel() : null;
    }

    /** The classifier the object is an instance of: the base of its role. */
    protected UClassifier getBase() {
        UClassifierRole role = getClassifierRole();
        return role == null ? null : role.getBase();
    }

    public boolean getActive() {
        UClassifier base = getBase();
        return base != null && base.isActive();
    }

    public boolean isIconNotationType() {
        return notationType == ICON_NOTATION;
    }

    /** Whether its classifier has a stereotype drawn as an icon. */
    public boolean isIconNotation() {
        return DependencyUtil.hasIconStereotype(getBase());
    }

    /**
     * Box unless the chosen notation can actually be drawn. For example, notation 1 on a
     * classifier without an icon stereotype, or notation 2 without a loadable stereotype icon,
     * still draws the box.
     */
    public boolean isNormalNotation() {
        return !(isIconNotationType() && isIconNotation())
                && !(notationType == CUSTOM_ICON_NOTATION && isValidCustomIcon());
    }

    protected ImageIcon getCustomIcon() {
        String stereotype = getModel() == null ? null : getModel().getStereotypeString();
        return stereotype == null || stereotype.length() == 0 ? null : UPresentation.getImageIcon(stereotype);
    }

    public boolean isValidCustomIcon() {
        ImageIcon icon = getCustomIcon();
        // An icon whose image did not load reports no positive width, so it counts as missing.
        return icon != null && icon.getIconWidth() > 0;
    }

    public double getObjectIconWidth() {
        return OBJECT_ICON_WIDTH;
    }

    public double getObjectIconHeight() {
        return OBJECT_ICON_HEIGHT;
    }

    public double getNameHeight() {
        // At least one line, so an empty label still reserves one label height.
        return getLabelHeight() * Math.max(1, getLineCount(getLabel()));
    }

    /** How many lines the text takes in the width of the box. */
    public int getLineCount(String text) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        double w = getWidth() - 2 * MARGIN;
        // For example, a text 150 wide in a width of 60 gives 2 + 1 = 3 lines. A width of zero or
        // less counts as one line instead of dividing by it.
        return w <= 0 ? 1 : (int) (textWidth(text) / w) + 1;
    }

    public boolean getStereotypeVisibility() {
        return stereotypeVisibility;
    }

    public void setStereotypeVisibility(boolean visible) {
        setChanged();
        stereotypeVisibility = visible;
    }

    public void setAutoResize(boolean autoResize) {
        super.setAutoResize(autoResize);
        doAutoResize = autoResize;
    }

    public double getDefaultHeight() {
        double h = super.getDefaultHeight();
        // For example, a superclass height of 50 becomes 90 in icon notation.
        return isIconNotationType() && isIconNotation() ? h + getObjectIconHeight() : h;
    }

    public void storeState(Hashtable state) {
        state.put("doAutoResize", Boolean.valueOf(doAutoResize));
        state.put("stereotypeVisibility", Boolean.valueOf(stereotypeVisibility));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        // Absent keys leave the current values, so a state stored without these flags still
        // restores.
        if (state.get("doAutoResize") != null) {
            doAutoResize = ((Boolean) state.get("doAutoResize")).booleanValue();
        }
        if (state.get("stereotypeVisibility") != null) {
            stereotypeVisibility = ((Boolean) state.get("stereotypeVisibility")).booleanValue();
        }
        super.restoreState(state);
    }
}
