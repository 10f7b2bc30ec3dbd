package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Rectangle2D;

/**
 * A rectangle of the model plane in double precision.
 */
public class Rectangle2d extends Rectangle2D.Double {
    private static final long serialVersionUID = 1L;

    public Rectangle2d() {
    }

    public Rectangle2d(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    /** The upper left corner. */
    public Pnt2d getLocation() {
        // A new point on each call; changing it does not move the rectangle.
        return new Pnt2d(x, y);
    }

    /** Moves the rectangle, its size kept, to the upper left corner. */
    public void setLocation(Pnt2d p) {
        // Only the corner changes; width and height stay.
        x = p.x;
        y = p.y;
    }

    /** Shifts the rectangle, its size kept, by the vector. */
    public void move(Vec2d v) {
        x += v.x;
        y += v.y;
    }
}
