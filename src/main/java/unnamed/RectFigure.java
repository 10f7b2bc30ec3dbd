package unnamed;

/**
 * A plain rectangle, such as the rims of a final state; with the ellipse shape type, the oval of a
 * use case.
 */
public class RectFigure extends BaseFigure {

    public RectFigure() {
    }

    public RectFigure(double x, double y, double w, double h) {
        super(x, y, w, h);
    }

    /** A rectangle at a presentation's bounds, showing it. */
    public RectFigure(JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation p) {
        // The figure refers to both the model and the presentation it shows.
        setModelRef(new JP.co.obnevio.caddies.jomt.jmodel.ModelRef(p.getModel(), p));
        JP.co.obnevio.caddies.golf.geom2D.Rectangle2d r = p.getRect();
        // With no rect, the bounds stay as the plain constructor leaves them.
        if (r != null) {
            setBounds(r.x, r.y, r.width, r.height);
        }
    }

    public void setArcSize(int size) {
        // Arc size is a diameter; integer halving makes 7 a radius of 3.
        setCornerRadius(size / 2);
    }

    public void setFillEnabled(boolean enabled) {
        setFilled(enabled);
    }

    /**
     * Opacity and fill set the same flag, so the last call wins.
     */
    public void setOpaque(boolean opaque) {
        setFilled(opaque);
    }
}
