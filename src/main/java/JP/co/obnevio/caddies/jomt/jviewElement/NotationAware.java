package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

/**
 * The views whose look changes with the notation of their presentation (icon, box or
 * compartment notation): classes, components and packages. Their boundary is the body without
 * the name part.
 */
public interface NotationAware {

    Rectangle2d getBoundary();

    /** Whether a rectangle lies inside the boundary. */
    default boolean isWithinBounds(Rectangle2d r) {
        Rectangle2d b = getBoundary();
        // A missing boundary holds no rectangle.
        return b != null && b.contains(r);
    }

    /** Shows or hides the compartments (attributes, operations) where there are any. */
    default void setCompartmentVisible(boolean visible) {
    }
}
