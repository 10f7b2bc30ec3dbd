package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A line segment of the model plane in double precision.
 */
public class Line2d extends Line2D.Double {
    private static final long serialVersionUID = 1L;

    public Line2d() {
    }

    public Line2d(double x1, double y1, double x2, double y2) {
        super(x1, y1, x2, y2);
    }

    public Line2d(Point2D p1, Point2D p2) {
        // Copies the coordinates of both points, so moving p1 or p2 later does not move the
        // segment.
        super(p1, p2);
    }
}
