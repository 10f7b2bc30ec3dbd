package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.awt.Shape;
import java.awt.geom.CubicCurve2D;

/**
 * A line drawn as one cubic curve from its first to its last point through two control points.
 */
public class CurveLineShape extends LineShape {

    private CubicCurve2D.Double curve;

    public CurveLineShape() {
    }

    public CurveLineShape(Pnt2d[] points) {
        super(points);
    }

    /** Start point, first and second control point, end point. */
    public void setCurve(double x1, double y1, double cx1, double cy1, double cx2, double cy2, double x2, double y2) {
        curve = new CubicCurve2D.Double(x1, y1, cx1, cy1, cx2, cy2, x2, y2);
        setPoints(new Pnt2d[] { new Pnt2d(x1, y1), new Pnt2d(cx1, cy1), new Pnt2d(cx2, cy2), new Pnt2d(x2, y2) });
    }

    @Override
    public void setPoints(Pnt2d[] points) {
        super.setPoints(points);
        if (curve != null && (points == null || points.length != 4)) {
            curve = null;
        } else if (curve != null) {
            curve.setCurve(points, 0);
        }
    }

    @Override
    protected Shape outlineShape() {
        return curve != null ? curve : super.outlineShape();
    }
}
