/*
 * A rectangular figure whose outline is a plain, rounded or fully rounded rectangle. It paints a
 * translucent shadow under itself before Figure's own painting. Several style setters forward to
 * Figure's line and mode settings.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * A rectangular figure with an optional rounded corner and a drop shadow.
 */
public class Bounds extends Figure {

    /**
     * Black at alpha 64 of 255, drawn 3 units right of and below the figure.
     */
    private static final Color SHADOW = new Color(0, 0, 0, 64);
    private static final double SHADOW_OFFSET = 3.0;

    protected int cornerRadius;
    protected boolean shadowVisible;
    protected boolean enabled = true;

    public Bounds() {
    }

    public Bounds(double x, double y, double w, double h) {
        super(x, y, w, h);
    }

    /** The side of a square handle; the larger side otherwise. */
    public double getSize() {
        return Math.max(bounds.width, bounds.height);
    }

    public void setCornerRadius(int radius) {
        // Negative radii are stored as 0. The double overload rounds first, so 2.5 becomes 3 and
        // -1.2 becomes 0.
        this.cornerRadius = Math.max(0, radius);
    }

    public void setCornerRadius(double radius) {
        setCornerRadius((int) Math.round(radius));
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setShadowVisible(boolean visible) {
        this.shadowVisible = visible;
    }

    public boolean isShadowVisible() {
        return shadowVisible;
    }

    /** A shadow style other than 0 shows the shadow. */
    public void setShadow(byte style) {
        setShadowVisible(style != 0);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setBorderStyle(byte style) {
        setLineStyle(style);
    }

    /** A stroke style by name: "dash" or "dashed", "dot" or "dotted"; else solid. */
    public void setStrokeStyle(String style) {
        String s = style == null ? "" : style.toLowerCase();
        // The match ignores case and checks only the start: "Dashed" gives 1, "dotted" gives 2,
        // and null or anything else gives 0.
        setDashType(s.startsWith("dash") ? 1 : s.startsWith("dot") ? 2 : 0);
    }

    public void setStrokeWidth(int width) {
        setLineWidth(width);
    }

    public void setFillStyle(byte b) {
        // Fill style and fill type write the same "fill" mode, so whichever is set last wins.
        setMode("fill", b);
    }

    public void setFillType(byte b) {
        setMode("fill", b);
    }

    public void setPattern(byte b) {
        setMode("pattern", b);
    }

    @Override
    protected Shape outlineShape() {
        Rectangle2d b = bounds;
        // Border type 2 takes precedence over cornerRadius and uses the smaller side as the arc,
        // so a 100 by 40 box gets fully round ends.
        if (borderType == 2) {
            double arc = Math.min(b.width, b.height);
            return new RoundRectangle2D.Double(b.x, b.y, b.width, b.height, arc, arc);
        }
        if (cornerRadius > 0) {
            // The arc is a diameter, so it is twice the radius.
            return new RoundRectangle2D.Double(b.x, b.y, b.width, b.height, cornerRadius * 2.0, cornerRadius * 2.0);
        }
        return new Rectangle2D.Double(b.x, b.y, b.width, b.height);
    }

    @Override
    protected void paintFigure(Graphics2D g) {
        // The shadow needs all three conditions. The translation is undone before the figure
        // paints, and painting the shadow first lets the figure cover it.
        if (shadowVisible && ShadowRenderer.isShadowEnabled() && isFilled()) {
            g.setColor(SHADOW);
            Shape s = outlineShape();
            g.translate(SHADOW_OFFSET, SHADOW_OFFSET);
            g.fill(s);
            g.translate(-SHADOW_OFFSET, -SHADOW_OFFSET);
        }
        super.paintFigure(g);
    }
}
