package unnamed;

import java.awt.geom.Rectangle2D;

/** What a line's shape covers on the canvas, as its view element draws it. */
public interface BoundsProvider {

    /**
     * The area the drawn shape covers on the canvas.
     */
    Rectangle2D getShapeBounds();
}
