/*
 * Holds an ordered array of points and treats it as a polyline, or as a polygon when closed.
 * setPoints stores a copy of the array and recomputes the bounding box, and setLocation moves
 * every point by the offset from that box's corner, so the box must be current before a move.
 * intersects tests each segment against a slightly grown rectangle, and it tests the outline path
 * only for filled shapes. paintFigure paints through the superclass and then adds heads along the
 * first and last segments. Most style setters forward a code to setMode under a string key.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/**
 * A polyline (or a polygon when closed) through its points, with an arrow head at either end.
 * Arrow styles, numbered as the views and modes pass them: 0 none, 1 open arrow (navigable end,
 * dependency, include, flow), 2 hollow triangle (generalization), 6 a cross (non-navigable end),
 * 14 filled triangle (call message); the association view's diamonds are 4 hollow, 5 filled.
 */
public class LineShape extends Figure {

    public static final int ARROW_NONE = 0;
    public static final int ARROW_OPEN = 1;
    public static final int ARROW_HOLLOW = 2;
    public static final int DIAMOND_HOLLOW = 4;
    public static final int DIAMOND_FILLED = 5;
    public static final int CROSS = 6;
    public static final int ARROW_FILLED = 14;

    /**
     * Never null once setPoints has run. The array is copied, but the Pnt2d objects still belong
     * to the caller, and setLocation moves them in place.
     */
    protected Pnt2d[] points = new Pnt2d[0];
    protected boolean closed;
    protected int startArrow;
    protected int endArrow;
    /**
     * setArrowSize keeps the width at 0.8 of the length, the same ratio as these defaults.
     */
    protected double arrowLength = 10.0;
    protected double arrowWidth = 8.0;

    public LineShape() {
    }

    public LineShape(Pnt2d[] points) {
        setPoints(points);
    }

    public void setPoints(Pnt2d[] points) {
        // A null array becomes empty, so the other methods can index points without a null check.
        this.points = points == null ? new Pnt2d[0] : points.clone();
        updateBounds();
    }

    public Pnt2d[] getPoints() {
        return points.clone();
    }

    public Pnt2d[] getVertices() {
        return getPoints();
    }

    /** The line width, which the views subtract where a line must stay inside a box. */
    public double getSize() {
        return lineWidth;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Only a closed line is filled. */
    @Override
    public boolean isFilled() {
        return closed && super.isFilled();
    }

    protected void updateBounds() {
        // With no points, the bounds collapse to a zero rectangle at the origin.
        if (points.length == 0) {
            bounds.setRect(0, 0, 0, 0);
            return;
        }
        // Seeding from the first point, not from zero, keeps negative coordinates right. For
        // example, (2,5) and (8,1) give the bounds (2,1,6,4).
        double minX = points[0].x, minY = points[0].y, maxX = minX, maxY = minY;
        for (Pnt2d p : points) {
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        bounds.setRect(minX, minY, maxX - minX, maxY - minY);
    }

    @Override
    public void setLocation(double x, double y) {
        // The offset is measured from the current bounds corner. For example, bounds.x 2 moved to
        // x 10 gives dx 8 for every point.
        double dx = x - bounds.x;
        double dy = y - bounds.y;
        for (Pnt2d p : points) {
            p.setLocation(p.x + dx, p.y + dy);
        }
        updateBounds();
    }

    // ---- arrows

    /** Sets the arrow of one end: 0 the start, 1 the end. */
    public void setEndStyle(int end, int style) {
        // Any value other than 0 sets the end arrow.
        if (end == 0) {
            startArrow = style;
        } else {
            endArrow = style;
        }
    }

    /**
     * This and the three byte setters below all set only the end arrow.
     */
    public void setEndStyle(byte style) {
        endArrow = style;
    }

    public void setArrowStyle(byte style) {
        endArrow = style;
    }

    public void setArrowType(byte style) {
        endArrow = style;
    }

    public void setHeadType(byte style) {
        endArrow = style;
    }

    /** The length of the arrow heads; their width keeps the default proportion (8 to 10). */
    public void setArrowSize(int size) {
        arrowLength = size;
        arrowWidth = size * 0.8;
    }

    public int getStartArrow() {
        return startArrow;
    }

    public int getEndArrow() {
        return endArrow;
    }

    /** 0 the arrow at the end, 1 at the start, 2 at both ends. */
    public void setArrowDirection(byte direction) {
        // The larger of the two current styles is reused, or an open arrow if both are none. For
        // example, endArrow 14 with direction 2 gives 14 at both ends. Direction 0 clears the
        // start, 1 clears the end, and any other value keeps both.
        int style = Math.max(startArrow, endArrow);
        if (style == ARROW_NONE) {
            style = ARROW_OPEN;
        }
        startArrow = direction == 0 ? ARROW_NONE : style;
        endArrow = direction == 1 ? ARROW_NONE : style;
    }

    public void setShowArrow(boolean show) {
        if (!show) {
            startArrow = ARROW_NONE;
            endArrow = ARROW_NONE;
        } else if (endArrow == ARROW_NONE) {
            endArrow = ARROW_OPEN;
        }
    }

    // ---- style aliases of the views and modes

    public void setBorderStyle(byte style) {
        setLineStyle(style);
    }

    public void setColor(java.awt.Color color) {
        setLineColor(ColorStyleFactory.getInstance().getColorHandler(color));
    }

    public void setColorIndex(int index) {
        setLineColor(ColorHandler.forIndex(index));
    }

    public void setLineType(byte type) {
        setDashType(type);
    }

    public void setFillStyle(byte b) {
        setMode("fill", b);
    }

    public void setFillType(byte b) {
        setMode("fill", b);
    }

    public void setPattern(byte b) {
        setMode("pattern", b);
    }

    public void setColorMode(byte b) {
        setMode("color", b);
    }

    public void setHandleMask(byte b) {
        setMode("handleMask", b);
    }

    public void setHandleType(byte b) {
        setMode("handle", b);
    }

    public void setMode(int mode) {
        setMode("mode", mode);
    }

    public void setPriority(int priority) {
        setDepth(priority);
    }

    public void setSelectionStyle(byte b) {
        setMode("selection", b);
    }

    public void setStyle(byte b) {
        setMode("style", b);
    }

    /** How the line's segments run (0 straight). */
    public void setSegmentMode(byte b) {
        setMode("segment", b);
    }

    /** Which ends of the line are anchored to their elements (1 anchored). */
    public void setEndpoints(int start, int end) {
        setMode("startAnchor", start);
        setMode("endAnchor", end);
    }

    /** Where the end's locator lies on its element (as a locator code). */
    public void setLocatorType(int end, int type) {
        // Any end other than 0 sets the end locator.
        setMode(end == 0 ? "startLocator" : "endLocator", type);
    }

    public void setStyleMode(byte b) {
        setMode("style", b);
    }

    public void setTextStyle(byte b) {
        setMode("textStyle", b);
    }

    public void setUpdateMode(byte b) {
        setMode("update", b);
    }

    // ---- drawing

    @Override
    protected Shape outlineShape() {
        Path2D.Double path = new Path2D.Double();
        // With no points, the path is empty.
        if (points.length == 0) {
            return path;
        }
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x, points[i].y);
        }
        if (closed) {
            path.closePath();
        }
        return path;
    }

    @Override
    public boolean intersects(Rectangle2d r) {
        // An invisible line is never hit.
        if (!visible || points.length == 0) {
            return false;
        }
        if (points.length == 1) {
            // A single point has no segments, so only the point itself can be hit.
            return r.contains(points[0].x, points[0].y);
        }
        // A closed line adds the segment from the last point back to the first, through the modulo
        // below.
        int n = closed ? points.length : points.length - 1;
        for (int i = 0; i < n; i++) {
            Pnt2d a = points[i];
            Pnt2d b = points[(i + 1) % points.length];
            // The rectangle grows by half the line width, at least 0.5, so a hit lands anywhere on
            // the stroke. For example, lineWidth 4 grows it by 2 on each side.
            double tol = Math.max(lineWidth, 1.0) / 2.0;
            java.awt.geom.Rectangle2D grown = new java.awt.geom.Rectangle2D.Double(r.x - tol, r.y - tol,
                    r.width + 2 * tol, r.height + 2 * tol);
            if (new Line2D.Double(a.x, a.y, b.x, b.y).intersects(grown)) {
                return true;
            }
        }
        // The interior counts only for a filled closed line.
        return closed && isFilled() && outlineShape().intersects(r.x, r.y, r.width, r.height);
    }

    @Override
    public boolean contains(double x, double y) {
        // A point is tested as a zero-size rectangle, so it hits within the stroke tolerance of a
        // segment.
        return intersects(new Rectangle2d(x, y, 0, 0));
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        // With fewer than two points, there is no segment to orient a head, and not even the
        // superclass paints.
        if (points.length < 2) {
            return;
        }
        super.paintFigure(g);
        // Heads need drawn set and a line color.
        if (!drawn || lineColor == null) {
            return;
        }
        g.setColor(lineColor.getColor());
        // A zero or negative width draws at 1.
        g.setStroke(new BasicStroke(lineWidth <= 0 ? 1f : lineWidth));
        int n = points.length;
        // The start head points from the second point to the first, and the end head runs along
        // the last segment.
        paintArrow(g, points[1], points[0], startArrow);
        paintArrow(g, points[n - 2], points[n - 1], endArrow);
    }

    /** Draws an arrow head pointing from 'from' to the tip 'to'. */
    protected void paintArrow(Graphics2D g, Pnt2d from, Pnt2d to, int style) {
        if (style == ARROW_NONE) {
            return;
        }
        double angle = Math.atan2(to.y - from.y, to.x - from.x);
        double cos = Math.cos(angle), sin = Math.sin(angle);
        double len = arrowLength, half = arrowWidth / 2.0;
        // b is the base, a head length behind the tip. l and r lie half the width to either side
        // of it. For example, from (0,0) to (10,0) with length 10 and width 8, the base is (0,0),
        // l is (0,-4) and r is (0,4).
        double bx = to.x - len * cos, by = to.y - len * sin;
        double lx = bx + half * sin, ly = by - half * cos;
        double rx = bx - half * sin, ry = by + half * cos;
        Path2D.Double head = new Path2D.Double();
        if (style == CROSS) {
            // Two strokes cross at the base point.
            head.moveTo(lx - half * cos, ly - half * sin);
            head.lineTo(rx + half * cos, ry + half * sin);
            head.moveTo(rx - half * cos, ry - half * sin);
            head.lineTo(lx + half * cos, ly + half * sin);
        } else if (style == DIAMOND_HOLLOW || style == DIAMOND_FILLED) {
            // The far corner lies two head lengths behind the tip. In the example above, the
            // diamond is (10,0), (0,-4), (-10,0), (0,4).
            double ex = to.x - 2 * len * cos, ey = to.y - 2 * len * sin;
            head.moveTo(to.x, to.y);
            head.lineTo(lx, ly);
            head.lineTo(ex, ey);
            head.lineTo(rx, ry);
            head.closePath();
        } else {
            head.moveTo(lx, ly);
            head.lineTo(to.x, to.y);
            head.lineTo(rx, ry);
            // The open arrow stays two strokes, and every other style closes into a triangle.
            if (style != ARROW_OPEN) {
                head.closePath();
            }
        }
        // Filled kinds fill in the line color. Hollow kinds fill white and restore the color, so
        // the outline drawn below uses the line color. Other codes draw only the outline.
        if (style == ARROW_FILLED || style == DIAMOND_FILLED) {
            g.fill(head);
        } else if (style == ARROW_HOLLOW || style == DIAMOND_HOLLOW) {
            java.awt.Color c = g.getColor();
            g.setColor(java.awt.Color.WHITE);
            g.fill(head);
            g.setColor(c);
        }
        g.draw(head);
    }
}
