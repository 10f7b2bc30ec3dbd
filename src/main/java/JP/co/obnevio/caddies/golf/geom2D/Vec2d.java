/*
 * A mutable x, y displacement that Pnt2d.add and Rectangle2d.move add to coordinates, and that can
 * be scaled in place.
 */
package JP.co.obnevio.caddies.golf.geom2D;

import java.io.Serializable;

/**
 * A displacement of the model plane in double precision.
 */
public class Vec2d implements Serializable {
    private static final long serialVersionUID = 1L;

    public double x;
    public double y;

    public Vec2d() {
    }

    public Vec2d(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Vec2d(Vec2d v) {
        this(v.x, v.y);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Multiplies both components in place, so a factor of -1 reverses the vector: (3, 4) becomes
     * (-3, -4).
     */
    public void scale(double s) {
        x *= s;
        y *= s;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec2d && ((Vec2d) o).x == x && ((Vec2d) o).y == y;
    }

    @Override
    public int hashCode() {
        // Weights the x hash by 31 before adding the y hash, so swapped components such as (1, 2)
        // and (2, 1) usually hash differently.
        return Double.hashCode(x) * 31 + Double.hashCode(y);
    }

    @Override
    public String toString() {
        return "Vec2d[" + x + ", " + y + "]";
    }
}
