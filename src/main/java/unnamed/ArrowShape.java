package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * A line with arrow heads whose styles and sizes are set per end (0 the start, 1 the end).
 */
public class ArrowShape extends LineShape {

    private final int[] positions = new int[2];
    private boolean enabled = true;

    public ArrowShape() {
    }

    public ArrowShape(Pnt2d[] points, int startStyle, int endStyle) {
        super(points);
        // The arrow styles are stored as given, with no check on their range.
        this.startArrow = startStyle;
        this.endArrow = endStyle;
    }

    public void setStartArrowType(byte style) {
        startArrow = style;
    }

    public void setEndArrowType(byte style) {
        endArrow = style;
    }

    /**
     * The look of the line's tail and head ends (an association class's anchor passes 2 and 1), not
     * arrow heads: those come from setStartArrowType and setEndArrowType.
     */
    public void setTailStyle(byte style) {
        setMode("tail", style);
    }

    public void setHeadStyle(byte style) {
        setMode("head", style);
    }

    /** The line style as the views pass it: 2 dashed (an association class's anchor), else solid. */
    @Override
    public void setBorderStyle(byte style) {
        super.setBorderStyle(style);
        // Style 2 gives dash type 1; every other style gives 0, solid.
        setDashType(style == 2 ? 1 : 0);
    }

    public void setArrowKind(int style) {
        // Like setType, this sets only the end arrow; the start arrow is unchanged.
        endArrow = style;
    }

    public void setType(byte style) {
        endArrow = style;
    }

    /** The arrow at the start of a navigable association end; 0 none. */
    public void setNavigabilityType(byte style) {
        startArrow = style;
    }

    /** The length of the arrow heads (the width follows at four fifths). */
    public void setArrowSize(int size) {
        arrowLength = size;
        // Width is four fifths of the length: size 10 gives a width of 8.0.
        arrowWidth = size * 0.8;
    }

    public void setSize(int size) {
        setArrowSize(size);
    }

    /** The arrow size of one end; both ends share one size, the last set. */
    public void setArrowSize(int end, int size) {
        // The end is ignored; a call for one end changes the size of both.
        setArrowSize(size);
    }

    /** Which point of the line (index) an end is drawn at. */
    public void setPosition(int end, int index) {
        // Any end but 0 counts as the end, so 1, 2 or -1 all set the end's index.
        positions[end == 0 ? 0 : 1] = index;
    }

    public int getPosition(int end) {
        return positions[end == 0 ? 0 : 1];
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setFill(byte b) {
        setMode("fill", b);
    }

    public void setShapeType(byte b) {
        setMode("shape", b);
    }
}
