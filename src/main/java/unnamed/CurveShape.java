package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.CubicCurve2d;

import java.awt.Shape;

/**
 * A cubic curve figure, such as the preview of a curved line.
 */
public class CurveShape extends Figure {

    /**
     * Created empty, so getCurve and outlineShape never see null, even before setCurve is called.
     */
    private CubicCurve2d curve = new CubicCurve2d();

    /** An empty curve, given its points by setCurve. */
    public CurveShape() {
    }

    public CurveShape(double x1, double y1, double cx1, double cy1, double cx2, double cy2, double x2, double y2) {
        setCurve(x1, y1, cx1, cy1, cx2, cy2, x2, y2);
    }

    public void setCurve(double x1, double y1, double cx1, double cy1, double cx2, double cy2, double x2, double y2) {
        curve.setCurve(x1, y1, cx1, cy1, cx2, cy2, x2, y2);
        // The figure's bounds follow the curve's box and are refreshed here on every change of
        // points; points set through getCurve do not update them.
        java.awt.geom.Rectangle2D b = curve.getBounds2D();
        bounds.setRect(b.getX(), b.getY(), b.getWidth(), b.getHeight());
    }

    public CubicCurve2d getCurve() {
        return curve;
    }

    @Override
    protected Shape outlineShape() {
        return curve;
    }

    @Override
    public boolean isFilled() {
        // Always false: the curve is drawn as an open outline, not an area.
        return false;
    }
}
