package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.CubicCurve2D;

/**
 * A cubic Bezier segment of the model plane in double precision.
 */
public class CubicCurve2d extends CubicCurve2D.Double {
    private static final long serialVersionUID = 1L;

    public CubicCurve2d() {
    }

    public CubicCurve2d(double x1, double y1, double ctrlx1, double ctrly1, double ctrlx2,
            double ctrly2, double x2, double y2) {
        // Points in order are start, first control, second control and end; the curve passes
        // through the start and end only.
        super(x1, y1, ctrlx1, ctrly1, ctrlx2, ctrly2, x2, y2);
    }
}
