package unnamed;

import java.awt.Shape;
import java.awt.geom.Arc2D;

/**
 * An open arc in a box: it starts at an angle (degrees, counter-clockwise from three o'clock,
 * moved on by the start offset) and sweeps over its extent.
 */
public class AngleLine extends Figure {

    private double angle;
    private double extent;
    private int startOffset;

    public AngleLine(double x, double y, double w, double h, double angle, double extent, int startOffset) {
        super(x, y, w, h);
        this.angle = angle;
        this.extent = extent;
        this.startOffset = startOffset;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public double getExtent() {
        return extent;
    }

    public void setStartOffset(int offset) {
        this.startOffset = offset;
    }

    public void setArrowStyle(byte style) {
        setMode("arrow", style);
    }

    @Override
    public boolean isFilled() {
        // An open arc has no inside; filling it would fill the area cut off by its chord.
        return false;
    }

    @Override
    protected Shape outlineShape() {
        // The offset adds to the angle: angle 30, offset 90 starts the arc at 120 degrees; extent
        // 90 ends it at 210.
        return new Arc2D.Double(bounds.x, bounds.y, bounds.width, bounds.height, angle + startOffset, extent, Arc2D.OPEN);
    }
}
