package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * The rubber band of a selection: a closed, translucently filled outline through its points.
 */
public class SelectionFigure extends LineShape {

    public SelectionFigure() {
        // Closed, so the outline joins the last point back to the first and can be filled.
        setClosed(true);
    }

    public void setStrokeColor(ColorStyle style) {
        // The stroke of this figure is its line color.
        setLineColor(style);
    }

    public void setFillColor(ColorStyle style) {
        super.setFillColor(style);
    }

    @Override
    public void setPoints(Pnt2d[] points) {
        super.setPoints(points);
    }
}
