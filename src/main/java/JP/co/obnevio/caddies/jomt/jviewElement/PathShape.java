package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Graphics2D;

import unnamed.Figure;
import unnamed.LineShape;

/**
 * An outline that follows the box it listens to. Path type 1 is a note: the box with its top
 * right corner folded, the fold drawn as two lines.
 */
public class PathShape extends LineShape {

    /** The size of a note's folded corner. */
    private static final double FOLD = 10.0;

    private byte pathType;

    public PathShape() {
    }

    public void setPathType(byte pathType) {
        this.pathType = pathType;
    }

    public void setStrokeWidth(int width) {
        setLineWidth(width);
    }

    /** Drops the outline until the box moves again. */
    public void clear() {
        // With no points nothing is drawn, and the fold is skipped (it needs five points) until
        // figureMoved sets new ones.
        setPoints(new Pnt2d[0]);
    }

    @Override
    public void figureMoved(Figure source) {
        Rectangle2d r = source.getBounds();
        if (pathType == 1) {
            // The fold never exceeds the box's smaller side. A 30 by 6 box gets a fold of 6; a 100
            // by 80 box gets 10.
            double f = Math.min(FOLD, Math.min(r.width, r.height));
            // Clockwise from the top left. The corner is cut between points 1 (maxX - f, y) and 2
            // (maxX, y + f).
            setPoints(new Pnt2d[] {
                new Pnt2d(r.x, r.y), new Pnt2d(r.getMaxX() - f, r.y), new Pnt2d(r.getMaxX(), r.y + f),
                new Pnt2d(r.getMaxX(), r.getMaxY()), new Pnt2d(r.x, r.getMaxY()) });
        } else {
            setPoints(new Pnt2d[] {
                new Pnt2d(r.x, r.y), new Pnt2d(r.getMaxX(), r.y),
                new Pnt2d(r.getMaxX(), r.getMaxY()), new Pnt2d(r.x, r.getMaxY()) });
        }
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        super.paintFigure(g);
        // Only a note's five-point outline, drawn and with a colour, gets the fold.
        if (pathType == 1 && points.length == 5 && drawn && lineColor != null) {
            // The fold: down from the corner's start, then across to its end.
            g.setColor(lineColor.getColor());
            Pnt2d a = points[1], c = points[2];
            // With f = 10 and the box's right edge at 110, the lines run from (100, y) down to
            // (100, y + 10), then across to (110, y + 10).
            g.draw(new java.awt.geom.Line2D.Double(a.x, a.y, a.x, c.y));
            g.draw(new java.awt.geom.Line2D.Double(a.x, c.y, c.x, c.y));
        }
    }
}
