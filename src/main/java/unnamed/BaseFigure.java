/*
 * A Bounds figure whose outline can be an ellipse or a rounded rectangle, chosen by shapeType. Its
 * interactive flag also decides whether it can be selected.
 */
package unnamed;

/**
 * A figure of one of several outline shapes (0 or 2 rectangle, 1 rounded rectangle, 3 ellipse)
 * that may be taken out of the user's reach (not interactive).
 */
public class BaseFigure extends Bounds {

    /**
     * Shape 2 and the default 0 both fall through to the Bounds outline.
     */
    public static final int SHAPE_RECT = 2;
    public static final int SHAPE_ROUND_RECT = 1;
    public static final int SHAPE_ELLIPSE = 3;

    private int shapeType;
    private boolean interactive = true;

    public BaseFigure() {
    }

    public BaseFigure(double x, double y, double w, double h) {
        super(x, y, w, h);
    }

    public void setShapeType(int type) {
        this.shapeType = type;
    }

    public int getShapeType() {
        return shapeType;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
        setSelectable(interactive);
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setAttribute(int flags) {
        setFlags(flags);
    }

    public void setBorderColor(ColorHandler color) {
        setLineColor(color);
    }

    public void setTextStyle(byte b) {
        setMode("textStyle", b);
    }

    /** Takes the figure out of its owner. */
    public void dispose() {
        // The owner is cleared after removal, so a second call does nothing.
        if (owner != null) {
            owner.removeFigure(this);
            owner = null;
        }
    }

    @Override
    protected java.awt.Shape outlineShape() {
        if (shapeType == SHAPE_ELLIPSE) {
            return new java.awt.geom.Ellipse2D.Double(bounds.x, bounds.y, bounds.width, bounds.height);
        }
        // The automatic rounding applies only when no corner radius is set. The arc is a quarter
        // of the smaller side, so 80 by 40 gives an arc of 10.
        if (shapeType == SHAPE_ROUND_RECT && cornerRadius == 0) {
            double arc = Math.min(bounds.width, bounds.height) / 4.0;
            return new java.awt.geom.RoundRectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height, arc, arc);
        }
        return super.outlineShape();
    }
}
