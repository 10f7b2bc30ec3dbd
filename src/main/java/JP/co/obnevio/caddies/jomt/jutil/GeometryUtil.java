package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.Iterator;

import unnamed.Tool;

/**
 * Where the tool buttons and handles of a selected presentation are placed, relative to its
 * bounds: the buttons beside it, the handles at its lower right corner, the mini icons inside
 * its upper right corner. Each keeps the tool's margin from the presentation.
 */
public class GeometryUtil {

    private GeometryUtil() {
    }

    private static Rectangle2d bounds(IUPresentation presentation) {
        Rectangle2d rect = presentation.getRect();
        // A presentation without bounds is placed as if at an empty rectangle, so callers still
        // get a point.
        return rect != null ? rect : new Rectangle2d();
    }

    /** Beside the right edge, aligned with the top. */
    public static Pnt2d getButtonLocation(IUPresentation presentation, Tool tool) {
        Rectangle2d r = bounds(presentation);
        return new Pnt2d(r.getMaxX() + tool.getMargin(), r.getMinY());
    }

    /** Beside the right edge, centred vertically (for wide presentations). */
    public static Pnt2d getButtonLocationForWide(IUPresentation presentation, Tool tool) {
        Rectangle2d r = bounds(presentation);
        // The icon's top sits half an icon above the centre. For example, a centre y of 100 and an
        // icon height of 16 give 92.
        return new Pnt2d(r.getMaxX() + tool.getMargin(), r.getCenterY() - tool.getIconHeight() / 2);
    }

    /** Below the bottom edge, centred horizontally (for tall presentations). */
    public static Pnt2d getButtonLocationForTall(IUPresentation presentation, Tool tool) {
        Rectangle2d r = bounds(presentation);
        // The icon's left edge sits half an icon left of the centre. For example, a centre x of 50
        // and an icon width of 16 give 42.
        return new Pnt2d(r.getCenterX() - tool.getIconWidth() / 2, r.getMaxY() + tool.getMargin());
    }

    /** The relation buttons of a classifier: beside it, one button lower when the name row is taller. */
    public static Pnt2d getRelationActionLocation(IUPresentation presentation, Tool tool, boolean lower) {
        Pnt2d p = getButtonLocation(presentation, tool);
        if (lower) {
            // The button moves down by one icon plus one margin, the space of one button. For
            // example, an icon of 16 and a margin of 4 give 20 more.
            p.y += tool.getIconHeight() + tool.getMargin();
        }
        return p;
    }

    /** A resize handle, outside the lower right corner. */
    public static Pnt2d getHandleLocation(IUPresentation presentation, Tool tool) {
        Rectangle2d r = bounds(presentation);
        return new Pnt2d(r.getMaxX() + tool.getMargin(), r.getMaxY() + tool.getMargin());
    }

    /** A mini icon, inside the upper right corner. */
    public static Pnt2d getMiniIconLocation(IUPresentation presentation, Tool tool) {
        Rectangle2d r = bounds(presentation);
        // With an icon width of 16 and a margin of 4, the icon's left edge lies 20 inside the
        // right edge and its top 4 below the top edge.
        return new Pnt2d(r.getMaxX() - tool.getIconWidth() - tool.getMargin(), r.getMinY() + tool.getMargin());
    }

    /** A class drawn as a component: a component, or an element with the component stereotype. */
    public static boolean isComponentClass(IUPresentation presentation) {
        UModelElement model = presentation.getModel();
        if (model instanceof UComponent) {
            return true;
        }
        if (model == null) {
            return false;
        }
        for (Iterator i = model.getStereotypes().iterator(); i.hasNext();) {
            Object s = i.next();
            // The stereotype name is compared without case, so "Component" and "COMPONENT" count
            // too.
            if (s instanceof UStereotype && "component".equalsIgnoreCase(((UStereotype) s).getNameString())) {
                return true;
            }
        }
        return false;
    }

    /** Component classes get no relation buttons. */
    public static boolean isRelationActionHidden(IUPresentation presentation) {
        return isComponentClass(presentation);
    }
}
