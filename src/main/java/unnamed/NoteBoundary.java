/*
 * Keeps a note's outline as an owned copy of its points and derives the rectangular bounds from
 * them. It draws the outline as a path through those points, closed unless setClosed(false) is
 * called. Moving the note shifts every point by the same offset as the bounds. The setters map
 * note settings onto the base figure's flags, visibility, modes and fill.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.awt.Shape;
import java.awt.geom.Path2D;

/**
 * The outline of a note: a polygon through its points (a rectangle with a folded corner), with
 * the fold lines as children.
 */
public class NoteBoundary extends Bounds {

    private Pnt2d[] points = new Pnt2d[0];
    private boolean closed = true;

    public NoteBoundary() {
    }

    public NoteBoundary(Pnt2d[] points) {
        setPoints(points);
    }

    public void setPoints(Pnt2d[] points) {
        // A null array becomes an empty one, so later loops and outlineShape need no null check.
        this.points = points == null ? new Pnt2d[0] : points.clone();
        if (this.points.length > 0) {
            double minX = this.points[0].x, minY = this.points[0].y, maxX = minX, maxY = minY;
            for (Pnt2d p : this.points) {
                minX = Math.min(minX, p.x);
                minY = Math.min(minY, p.y);
                maxX = Math.max(maxX, p.x);
                maxY = Math.max(maxY, p.y);
            }
            // The bounds are the extremes of the points. For example, (0,0), (10,0) and (10,5)
            // give a rectangle at (0,0) of 10 by 5. An empty array leaves the bounds unchanged.
            bounds.setRect(minX, minY, maxX - minX, maxY - minY);
        }
    }

    public Pnt2d[] getPoints() {
        return points.clone();
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void addChild(LineShape line) {
        addFigure(line);
    }

    public void setAttributes(int flags) {
        setFlags(flags);
    }

    public void setDisplayed(boolean displayed) {
        setVisible(displayed);
    }

    public void setLayoutStrategy(byte b) {
        setMode("layout", b);
    }

    public void setOpaque(boolean opaque) {
        setFilled(opaque);
    }

    public void setResizable(boolean resizable) {
        setMode("resizable", resizable ? 1 : 0);
    }

    @Override
    public void setLocation(double x, double y) {
        // The offset is taken from the bounds before super.setLocation runs. Moving bounds at
        // (10,20) to (15,20) shifts every point by 5 in x and 0 in y.
        double dx = x - bounds.x, dy = y - bounds.y;
        for (Pnt2d p : points) {
            p.setLocation(p.x + dx, p.y + dy);
        }
        super.setLocation(x, y);
    }

    @Override
    protected Shape outlineShape() {
        // With no points, the outline falls back to the base figure's shape.
        if (points.length == 0) {
            return super.outlineShape();
        }
        Path2D.Double path = new Path2D.Double();
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x, points[i].y);
        }
        // When closed, the path adds a segment from the last point back to the first.
        if (closed) {
            path.closePath();
        }
        return path;
    }
}
