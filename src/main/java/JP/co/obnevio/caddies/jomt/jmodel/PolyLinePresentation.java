/*
 * Keeps the polyline's shape as an array of points and derives its bounds and location from them.
 * setBoundRect rescales the points into new bounds, move shifts them, and storeState, restoreState
 * and clone pass the array through BinaryRelationPresentation.copy.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;

import java.util.Hashtable;

/**
 * A free polyline (a drawn shape): a line whose points lie between its start and end. Setting its
 * bounds stretches its points into them.
 */
public class PolyLinePresentation extends LinePresentation implements IPolyLinePresentation {

    static final long serialVersionUID = 3080283520497474717L;

    protected Pnt2d[] points = new Pnt2d[0];

    public Pnt2d[] getPoints() {
        return points;
    }

    public void setPoints(Pnt2d[] pts) {
        setChanged();
        points = BinaryRelationPresentation.copy(pts);
    }

    public Rectangle2d getBoundsRect() {
        if (points.length == 0) {
            return new Rectangle2d(0, 0, 0, 0);
        }
        // Starts from the first point with zero size and grows by each later point.
        Rectangle2d r = new Rectangle2d(points[0].x, points[0].y, 0, 0);
        for (int i = 1; i < points.length; i++) {
            r.add(points[i]);
        }
        return r;
    }

    public Pnt2d getLocation() {
        Rectangle2d r = getBoundsRect();
        return new Pnt2d(r.x, r.y);
    }

    /** Maps the points from their present bounds onto the given ones. */
    public void setBoundRect(double x, double y, double w, double h) {
        // The old bounds must be read before the loop, since getBoundsRect is computed from the
        // points being rewritten.
        Rectangle2d old = getBoundsRect();
        setChanged();
        for (int i = 0; i < points.length; i++) {
            // Example: old x=0, width=10, point x=5 gives rx=0.5; new x=100, w=40 puts it at 120.
            // A zero width gives 0, so every point lands on the new left edge.
            double rx = old.width == 0 ? 0 : (points[i].x - old.x) / old.width;
            double ry = old.height == 0 ? 0 : (points[i].y - old.y) / old.height;
            points[i] = new Pnt2d(x + rx * w, y + ry * h);
        }
    }

    public void move(Vec2d v) {
        setChanged();
        for (int i = 0; i < points.length; i++) {
            points[i].add(v);
        }
        super.move(v);
    }

    public void storeState(Hashtable state) {
        state.put("points", BinaryRelationPresentation.copy(points));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        if (state.get("points") != null) {
            // Without saved points, the current ones are kept.
            points = BinaryRelationPresentation.copy((Pnt2d[]) state.get("points"));
        }
        super.restoreState(state);
    }

    public Object clone() {
        PolyLinePresentation cloned = (PolyLinePresentation) super.clone();
        // The clone gets points from copy instead of the reference super.clone left in place.
        cloned.points = BinaryRelationPresentation.copy(points);
        return cloned;
    }
}
