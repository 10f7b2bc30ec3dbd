package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * A point of the model plane in double precision, with the in-place arithmetic the figures use.
 */
public class Pnt2d extends Point2D implements Serializable {
    private static final long serialVersionUID = 1L;

    public double x;
    public double y;

    public Pnt2d() {
    }

    public Pnt2d(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Pnt2d(Point2D p) {
        // Copies the coordinates; the new point does not follow p afterwards.
        this(p.getX(), p.getY());
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void set(double x, double y) {
        setLocation(x, y);
    }

    public void set(Point2D p) {
        setLocation(p.getX(), p.getY());
    }

    /** Moves this point by the vector. */
    public void add(Vec2d v) {
        x += v.x;
        y += v.y;
    }

    /** Subtracts the coordinates of the other point from this one. */
    public void sub(Point2D p) {
        // Leaves the difference in this point, so this point then holds the vector from p to its
        // old position.
        x -= p.getX();
        y -= p.getY();
    }

    /** The direction in radians from this point toward the other. */
    public double angle(Point2D p) {
        // atan2 gives a value in (-pi, pi], with 0 along +x; for equal points it returns 0.
        return Math.atan2(p.getY() - y, p.getX() - x);
    }

    /** Sets this point to (1 - t) * p1 + t * p2. */
    public void interpolate(Point2D p1, Point2D p2, double t) {
        // t = 0 gives p1 and t = 1 gives p2; with p1 (0, 0), p2 (4, 2) and t = 0.25 the point
        // becomes (1, 0.5). A t outside [0, 1] extends past the ends.
        x = (1 - t) * p1.getX() + t * p2.getX();
        y = (1 - t) * p1.getY() + t * p2.getY();
    }

    @Override
    public String toString() {
        return "Pnt2d[" + x + ", " + y + "]";
    }
}
