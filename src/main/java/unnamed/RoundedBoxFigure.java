/*
 * A rectangle figure with rounded corners whose horizontal and vertical corner radii are set on
 * their own; the base figure keeps the bounds, and the outline is rebuilt from both on each call.
 */
package unnamed;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * A box with rounded corners whose corner width and height are set apart.
 */
public class RoundedBoxFigure extends BaseFigure {

    private double cornerX;
    private double cornerY;

    public RoundedBoxFigure() {
    }

    public RoundedBoxFigure(double x, double y, double w, double h) {
        super(x, y, w, h);
    }

    public void setCornerX(double cornerX) {
        this.cornerX = cornerX;
    }

    public void setCornerY(double cornerY) {
        this.cornerY = cornerY;
    }

    public void setRoundBounds(double x, double y, double w, double h, double cornerX, double cornerY) {
        setBounds(x, y, w, h);
        this.cornerX = cornerX;
        this.cornerY = cornerY;
    }

    @Override
    protected Shape outlineShape() {
        // Java2D takes the full arc width and height, so each radius is doubled: cornerX 5 gives
        // an arc 10 wide; left at their default 0, the corners stay square.
        return new RoundRectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height, cornerX * 2, cornerY * 2);
    }
}
