package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * A composite state: a state whose body holds its sub-states, split into regions either one
 * above the other (horizontal regions, by lines at offsets from the top of the body) or side by
 * side (vertical regions, by lines at offsets from its left edge). The first offset is always 0.
 */
public class CompositeStatePresentation extends StatePresentation implements ICompositeStatePresentation {

    static final long serialVersionUID = 4790361931102417522L;

    /** The least height or width of a region. */
    public static final double MIN_REGION = 20.0;

    /** The space kept round the sub-states. */
    public static final double PADDING = 10.0;

    /**
     * Offsets in rising order, one per region, the first 0; a single entry means one region.
     */
    protected double[] horizontalRegionOffsets = { 0.0 };

    protected double[] verticalRegionOffsets = { 0.0 };

    public UCompositeState getCompositeState() {
        return getModel() instanceof UCompositeState ? (UCompositeState) getModel() : null;
    }

    /** The top of the body: under the name. */
    protected double getBodyTop() {
        return getMinY() + getLabelHeight() + getStereotypesHeight() + 2 * MARGIN;
    }

    public int getHorizontalRegionSize() {
        return horizontalRegionOffsets.length;
    }

    public int getVerticalRegionSize() {
        return verticalRegionOffsets.length;
    }

    public double[] getHorizontalRegionOffsets() {
        // Copied in and out, so callers cannot change the offsets without setChanged.
        return horizontalRegionOffsets.clone();
    }

    public void setHorizontalRegionOffsets(double[] offsets) {
        setChanged();
        horizontalRegionOffsets = offsets.clone();
    }

    public double[] getVerticalRegionOffsets() {
        return verticalRegionOffsets.clone();
    }

    public void setVerticalRegionOffsets(double[] offsets) {
        setChanged();
        verticalRegionOffsets = offsets.clone();
    }

    /** Adds a region under the last one, as high as the least region; the state grows by it. */
    public void addHorizontalRegion() {
        double[] o = new double[horizontalRegionOffsets.length + 1];
        System.arraycopy(horizontalRegionOffsets, 0, o, 0, horizontalRegionOffsets.length);
        // The new line sits at the bottom of the body, and the state then grows by 2 * MIN_REGION,
        // e.g. body 120 high gives offset 120 and a new region 40 high.
        o[o.length - 1] = getMaxY() - getBodyTop();
        setHorizontalRegionOffsets(o);
        setHeight(getHeight() + MIN_REGION * 2);
    }

    /** Adds a region right of the last one; the state grows by it. */
    public void addVerticalRegion() {
        double[] o = new double[verticalRegionOffsets.length + 1];
        System.arraycopy(verticalRegionOffsets, 0, o, 0, verticalRegionOffsets.length);
        // The new line sits at the right edge, and the state then grows 40 wider.
        o[o.length - 1] = getWidth();
        setVerticalRegionOffsets(o);
        setWidth(getWidth() + MIN_REGION * 2);
    }

    /** The bounds of region i (0 is the first). */
    public Rectangle2d getRegionBoundsRect(int i) {
        double top = getBodyTop();
        // Horizontal regions are used whenever there are several, vertical ones otherwise; an
        // index past the last vertical offset is held to the last one.
        if (horizontalRegionOffsets.length > 1) {
            double y = top + horizontalRegionOffsets[i];
            double bottom = i + 1 < horizontalRegionOffsets.length ? top + horizontalRegionOffsets[i + 1] : getMaxY();
            return new Rectangle2d(getMinX(), y, getWidth(), bottom - y);
        }
        double x = getMinX() + verticalRegionOffsets[Math.min(i, verticalRegionOffsets.length - 1)];
        double right = i + 1 < verticalRegionOffsets.length ? getMinX() + verticalRegionOffsets[i + 1] : getMaxX();
        return new Rectangle2d(x, top, right - x, getMaxY() - top);
    }

    /** How high line i (between regions i-1 and i) may go: the least region height under i-1. */
    public double getHorizontalRegionLineMinY(int i) {
        return getBodyTop() + horizontalRegionOffsets[i - 1] + MIN_REGION;
    }

    public double getHorizontalRegionLineMaxY(int i) {
        double next = i + 1 < horizontalRegionOffsets.length ? getBodyTop() + horizontalRegionOffsets[i + 1] : getMaxY();
        // Keeps the region under line i at least MIN_REGION high.
        return next - MIN_REGION;
    }

    public double getVerticalRegionLineMinX(int i) {
        return getMinX() + verticalRegionOffsets[i - 1] + MIN_REGION;
    }

    public double getVerticalRegionLineMaxX(int i) {
        double next = i + 1 < verticalRegionOffsets.length ? getMinX() + verticalRegionOffsets[i + 1] : getMaxX();
        return next - MIN_REGION;
    }

    public String getHorizontalOffsetString() {
        return join(horizontalRegionOffsets);
    }

    public void setHorizontalOffsetString(String s) {
        setHorizontalRegionOffsets(split(s));
    }

    public String getVerticalOffsetString() {
        return join(verticalRegionOffsets);
    }

    public void setVerticalOffsetString(String s) {
        setVerticalRegionOffsets(split(s));
    }

    /**
     * Comma separated, as split reads back, e.g. {0.0, 60.0} gives "0.0,60.0".
     */
    static String join(double[] values) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                b.append(',');
            }
            b.append(values[i]);
        }
        return b.toString();
    }

    static double[] split(String s) {
        // Null or blank gives one region; a part that is empty or not a number throws
        // NumberFormatException.
        if (s == null || s.trim().length() == 0) {
            return new double[] { 0.0 };
        }
        String[] parts = s.split(",");
        double[] result = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Double.parseDouble(parts[i].trim());
        }
        return result;
    }

    // --- fitting the sub-states ---------------------------------------------------------------

    /** The bounds of the presentations of the sub-states on this diagram; null for none. */
    protected Rectangle2d getContentsBounds() {
        UCompositeState state = getCompositeState();
        if (state == null) {
            return null;
        }
        Rectangle2d result = null;
        for (Iterator it = state.getSubvertexes().iterator(); it.hasNext();) {
            UModelElement v = (UModelElement) it.next();
            for (Iterator p = v.getPresentations().iterator(); p.hasNext();) {
                IUPresentation ps = (IUPresentation) p.next();
                // Only presentations on this diagram that have a rectangle count.
                if (ps.getDiagram() != getDiagram() || ps.getRect() == null) {
                    continue;
                }
                if (result == null) {
                    Rectangle2d r = ps.getRect();
                    // A copy, so adding the others leaves the first sub-state's rectangle
                    // unchanged.
                    result = new Rectangle2d(r.x, r.y, r.width, r.height);
                } else {
                    result.add(ps.getRect());
                }
            }
        }
        return result;
    }

    /** Where the state must start to hold its sub-states with some space round them. */
    public Pnt2d getDefaultLocation() {
        Rectangle2d c = getContentsBounds();
        if (c == null) {
            return new Pnt2d(getMinX(), getMinY());
        }
        double head = getBodyTop() - getMinY();
        // Only moves left or up, to leave PADDING and the head above the sub-states, e.g. top 100,
        // head 30, sub-state at 120 gives min(100, 80) = 80.
        return new Pnt2d(Math.min(getMinX(), c.x - PADDING), Math.min(getMinY(), c.y - PADDING - head));
    }

    public double getResizeWidth() {
        Rectangle2d c = getContentsBounds();
        Pnt2d loc = getDefaultLocation();
        // Measured from the default location; the right edge never moves left and stays PADDING
        // past the rightmost sub-state.
        return c == null ? getWidth() : Math.max(getMaxX(), c.getMaxX() + PADDING) - loc.x;
    }

    public double getResizeHeight() {
        Rectangle2d c = getContentsBounds();
        Pnt2d loc = getDefaultLocation();
        // Likewise downward: the bottom never moves up and stays PADDING under the lowest
        // sub-state.
        return c == null ? getHeight() : Math.max(getMaxY(), c.getMaxY() + PADDING) - loc.y;
    }

    // --- entity -------------------------------------------------------------------------------

    public void storeState(Hashtable state) {
        // The arrays are cloned, so later edits leave the saved state unchanged.
        state.put("horizontalRegionOffsets", horizontalRegionOffsets.clone());
        state.put("verticalRegionOffsets", verticalRegionOffsets.clone());
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        if (state.get("horizontalRegionOffsets") != null) {
            horizontalRegionOffsets = ((double[]) state.get("horizontalRegionOffsets")).clone();
        }
        if (state.get("verticalRegionOffsets") != null) {
            verticalRegionOffsets = ((double[]) state.get("verticalRegionOffsets")).clone();
        }
        super.restoreState(state);
    }

    public Object clone() {
        CompositeStatePresentation cloned = (CompositeStatePresentation) super.clone();
        // The copy gets its own arrays, not shared offsets.
        cloned.horizontalRegionOffsets = horizontalRegionOffsets.clone();
        cloned.verticalRegionOffsets = verticalRegionOffsets.clone();
        return cloned;
    }
}
