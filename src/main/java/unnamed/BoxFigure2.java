/*
 * Keeps a box's bounds together with corner arc sizes and a hidden state, and gives the drawing a
 * rounded outline when either arc is positive. Hiding turns off drawing and fill but keeps the
 * fill setting, which showing again puts back.
 */
package unnamed;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * A box that may have rounded corners of their own width and height, and may be hidden without
 * leaving its element (displayed).
 */
public class BoxFigure2 extends Bounds {

    private double arcWidth;
    private double arcHeight;
    private boolean hidden;
    private boolean filledWhenShown;

    public BoxFigure2() {
    }

    public BoxFigure2(double x, double y, double w, double h) {
        super(x, y, w, h);
    }

    public void setBounds(double x, double y, double w, double h, double arcWidth, double arcHeight) {
        // The four-value setBounds leaves the arcs as they were, so only this method and
        // setRoundRect change the corners.
        setBounds(x, y, w, h);
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    public void setRoundRect(double x, double y, double w, double h, double arcWidth, double arcHeight) {
        setBounds(x, y, w, h, arcWidth, arcHeight);
    }

    public void setDisplayed(boolean displayed) {
        // Only the first hide saves the fill, since a second hide would otherwise save the already
        // cleared false.
        if (!displayed && !hidden) {
            filledWhenShown = isFilled();
        }
        setDrawn(displayed);
        // For a filled box, hiding sets fill false and showing restores true from the saved value.
        setFilled(displayed && (hidden ? filledWhenShown : isFilled()));
        hidden = !displayed;
    }

    public void setAttributes(int flags) {
        setFlags(flags);
    }

    public void setOpaque(boolean opaque) {
        setFilled(opaque);
    }

    public void setResizable(boolean resizable) {
        setMode("resizable", resizable ? 1 : 0);
    }

    @Override
    protected Shape outlineShape() {
        // An arc of 0 in both directions gives the plain rectangle outline of Bounds.
        if (arcWidth > 0 || arcHeight > 0) {
            return new RoundRectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height, arcWidth, arcHeight);
        }
        return super.outlineShape();
    }
}
