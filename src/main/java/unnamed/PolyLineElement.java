package unnamed;

import java.awt.geom.Rectangle2D;

/**
 * The canvas element of a polyline presentation: its shape bounds are those of the figures
 * that draw it (labels included), which can exceed the presentation's own bounds.
 */
public class PolyLineElement extends DiagramElement implements BoundsProvider {

    /** The union of the bounds of its visible figures; an empty rectangle when none is shown. */
    public Rectangle2D getShapeBounds() {
        Rectangle2D bounds = getBounds();
        // Never null. When getBounds gives none, callers get a zero-size rectangle at the origin.
        return bounds != null ? bounds : new Rectangle2D.Double();
    }
}
