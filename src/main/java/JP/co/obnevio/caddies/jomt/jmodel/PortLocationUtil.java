package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;


/**
 * Where a port of the given size goes when it is put near a point: its center on the nearest
 * edge of its owner.
 */
public class PortLocationUtil {

    /** The top left corner of the port. */
    public static Pnt2d adjustLocation(Pnt2d p, ILabelPresentation owner, double width, double height) {
        Rectangle2d r = owner.getBoundsRect();
        // The point is first clamped into the owner's bounds, so a point outside the owner also
        // lands on the nearest edge.
        double x = Math.max(r.getMinX(), Math.min(p.x, r.getMaxX()));
        double y = Math.max(r.getMinY(), Math.min(p.y, r.getMaxY()));
        double dl = x - r.getMinX(), dr = r.getMaxX() - x, dt = y - r.getMinY(), db = r.getMaxY() - y;
        double min = Math.min(Math.min(dl, dr), Math.min(dt, db));
        // On a tie, left wins, then right, then top, then bottom. For example, for an owner
        // spanning 0..100 both ways, the point (30, 10) is nearest the top, so y becomes 0.
        if (min == dl) {
            x = r.getMinX();
        } else if (min == dr) {
            x = r.getMaxX();
        } else if (min == dt) {
            y = r.getMinY();
        } else {
            y = r.getMaxY();
        }
        // Half the size is taken off so that the port's center sits on the edge.
        return new Pnt2d(x - width / 2.0, y - height / 2.0);
    }
}
