/*
 * Keeps a free line as two points, start and end, and derives its bounds, location and colour from
 * them and from its style map. The setters and move mark the presentation changed before they
 * alter the points. storeState and restoreState carry copies of both points through a Hashtable.
 * clone gives the copy points of its own, so moving one line does not move the other.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Color;
import java.util.Hashtable;

import unnamed.ColorHandler;
import unnamed.ColorStyleFactory;

/**
 * A free straight line between two points, drawn in its line colour.
 */
public class LinePresentation extends UPresentation implements ILinePresentation {

    static final long serialVersionUID = -6719180016281046447L;

    protected Pnt2d start = new Pnt2d(0.0, 0.0);

    protected Pnt2d end = new Pnt2d(0.0, 0.0);

    public Pnt2d getStartLocation() {
        return start;
    }

    public void setStartLocation(Pnt2d p) {
        setChanged();
        // Copies the coordinates, so later changes to the caller's point do not move the line.
        start = new Pnt2d(p.x, p.y);
    }

    public Pnt2d getEndLocation() {
        return end;
    }

    public void setEndLocation(Pnt2d p) {
        setChanged();
        end = new Pnt2d(p.x, p.y);
    }

    public void reSize(Pnt2d newStart, Pnt2d newEnd) {
        setStartLocation(newStart);
        setEndLocation(newEnd);
    }

    public ColorHandler getBodyColor() {
        String c = getStyleMapFromKey("line.color");
        // Without a "line.color" style the line is black; otherwise Color.decode parses the stored
        // string, so "#FF0000" gives red and a string it cannot parse throws
        // NumberFormatException.
        return ColorStyleFactory.getInstance().getColorHandler(c == null ? Color.BLACK : Color.decode(c));
    }

    public Rectangle2d getBoundsRect() {
        // Takes the smaller end on each axis, so width and height are never negative: start (10,
        // 40) and end (30, 20) give x 10, y 20, width 20 and height 20.
        return new Rectangle2d(Math.min(start.x, end.x), Math.min(start.y, end.y),
                Math.abs(end.x - start.x), Math.abs(end.y - start.y));
    }

    public Pnt2d getLocation() {
        return new Pnt2d(start.x, start.y);
    }

    public void move(Vec2d v) {
        setChanged();
        // Shifts both points in place, so a point obtained earlier from getStartLocation or
        // getEndLocation shifts with them.
        start.add(v);
        end.add(v);
    }

    public void storeState(Hashtable state) {
        // Stores copies, so later moves leave the saved state as it was.
        state.put("start", new Pnt2d(start.x, start.y));
        state.put("end", new Pnt2d(end.x, end.y));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        // A key missing from the state leaves that point as it is.
        if (state.get("start") != null) {
            Pnt2d p = (Pnt2d) state.get("start");
            start = new Pnt2d(p.x, p.y);
        }
        if (state.get("end") != null) {
            Pnt2d p = (Pnt2d) state.get("end");
            end = new Pnt2d(p.x, p.y);
        }
        super.restoreState(state);
    }

    public Object clone() {
        LinePresentation cloned = (LinePresentation) super.clone();
        cloned.start = new Pnt2d(start.x, start.y);
        cloned.end = new Pnt2d(end.x, end.y);
        return cloned;
    }
}
