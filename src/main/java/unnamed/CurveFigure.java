package unnamed;

/**
 * A curved line with an arrow head, drawn through two control points.
 */
public class CurveFigure extends CurveLineShape {

    public CurveFigure(double x1, double y1, double cx1, double cy1, double cx2, double cy2, double x2, double y2) {
        // The control points are also stored as the line's points: start, first control, second
        // control, end.
        setCurve(x1, y1, cx1, cy1, cx2, cy2, x2, y2);
    }
}
