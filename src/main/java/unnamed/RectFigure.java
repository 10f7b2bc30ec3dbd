package unnamed;

/**
 * A plain rectangle, such as the rims of a final state.
 */
public class RectFigure extends Bounds {

    public RectFigure() {
    }

    public RectFigure(double x, double y, double w, double h) {
        super(x, y, w, h);
    }

    public void setArcSize(int size) {
        setCornerRadius(size / 2);
    }

    public void setFillEnabled(boolean enabled) {
        setFilled(enabled);
    }

    public void setOpaque(boolean opaque) {
        setFilled(opaque);
    }
}
