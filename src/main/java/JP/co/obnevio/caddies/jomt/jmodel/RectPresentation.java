package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import unnamed.ColorHandler;
import unnamed.ColorStyleFactory;

/**
 * A presentation shown as a rectangle: its location (top left) and size, and its fill colour.
 * Moving it moves the presentations attached to its border and the ends of the lines attached
 * to it; resizing it keeps the border-attached ones on the border.
 */
public class RectPresentation extends UPresentation implements IRectPresentation, StyledPresentation {

    static final long serialVersionUID = -2319587236436405517L;

    /** Style key of the fill colour. */
    public static final String FILL_COLOR = "fill.color";

    public static final double DEFAULT_WIDTH = 80.0;

    public static final double DEFAULT_HEIGHT = 40.0;

    protected Pnt2d location = new Pnt2d(0.0, 0.0);

    protected double width = DEFAULT_WIDTH;

    protected double height = DEFAULT_HEIGHT;

    public Pnt2d getLocation() {
        return location;
    }

    public void setLocation(Pnt2d location) {
        // Turned into a move by the difference, so border-attached clients and line ends follow;
        // the same location changes nothing.
        move(new Vec2d(location.x - this.location.x, location.y - this.location.y));
    }

    /** The location after the moves not yet applied; a plain rectangle has none pending. */
    public Pnt2d getMovedLocation() {
        return new Pnt2d(location.x, location.y);
    }

    public void move(Vec2d v) {
        // A zero move neither marks the presentation changed nor touches its clients.
        if (v.x == 0 && v.y == 0) {
            return;
        }
        setChanged();
        location.add(v);
        moveAttached(v);
    }

    /**
     * Moves what hangs on this rectangle: the presentations on its border and its name labels
     * follow, and the end of each attached line that touches it moves along.
     */
    protected void moveAttached(Vec2d v) {
        // Iterates over a copy, so a client that changes the client list while moving does not
        // break the loop.
        for (Iterator it = new ArrayList(getClients()).iterator(); it.hasNext();) {
            Object client = it.next();
            // A border-attached client moves by the whole vector; a line only has its end at this
            // rectangle adjusted.
            if (isBorderAttached(client)) {
                ((IJomtPresentation) client).move(v);
            } else if (client instanceof BinaryRelationPresentation) {
                ((BinaryRelationPresentation) client).serverMoved(this, v);
            }
        }
    }

    /** Ports, pins, entry and exit points and qualifier boxes sit on the border of their owner. */
    protected boolean isBorderAttached(Object client) {
        if (client instanceof IPortPresentation || client instanceof IPinPresentation
                || client instanceof IEntryPointPresentation || client instanceof IExitPointPresentation
                || client instanceof IQualifierBoxPresentation) {
            return true;
        }
        // A label counts only when this rectangle is its composite parent; labels of other owners
        // stay put.
        return client instanceof ILabelPresentation
                && ((ILabelPresentation) client).getCompositeParent() == this;
    }

    /**
     * Keeps each border-attached client at the same relative place after the bounds changed from
     * oldBounds to newBounds (a port on the right edge stays on the right edge), and the ends of
     * the lines attached on the outline. The clients have moved with the location already.
     */
    public void adjustAttachedClients(Rectangle2d oldBounds, Rectangle2d newBounds) {
        if (oldBounds == null || newBounds == null) {
            return;
        }
        // The old size is placed at the new location, since the clients moved with the location
        // already; only the change of size is mapped. Old (0,0,100,50) and new (10,0,120,50) give
        // old (10,0,100,50).
        oldBounds = new Rectangle2d(newBounds.x, newBounds.y, oldBounds.width, oldBounds.height);
        for (Iterator it = new ArrayList(getClients()).iterator(); it.hasNext();) {
            Object client = it.next();
            // Every attached line is told of the resize, whether or not it is border-attached.
            if (client instanceof BinaryRelationPresentation) {
                ((BinaryRelationPresentation) client).serverResized(this, oldBounds, newBounds);
            }
            // Only border-attached rectangles are repositioned; other clients keep their place.
            if (!isBorderAttached(client) || !(client instanceof IRectPresentation)) {
                continue;
            }
            IRectPresentation p = (IRectPresentation) client;
            Rectangle2d r = p.getBoundsRect();
            // Centres are mapped, so a client centred on an edge stays centred on the moved edge.
            double cx = mapCoordinate(r.getCenterX(), oldBounds.getMinX(), oldBounds.getMaxX(),
                    newBounds.getMinX(), newBounds.getMaxX());
            double cy = mapCoordinate(r.getCenterY(), oldBounds.getMinY(), oldBounds.getMaxY(),
                    newBounds.getMinY(), newBounds.getMaxY());
            p.move(new Vec2d(cx - r.getCenterX(), cy - r.getCenterY()));
        }
    }

    /**
     * A coordinate on or beyond an old edge keeps its distance to the matching new edge; one
     * inside keeps its ratio.
     */
    static double mapCoordinate(double c, double oldMin, double oldMax, double newMin, double newMax) {
        // Old 0..100 to new 0..200: 50 maps to 100, 100 to 200, 110 to 210, and -5 stays -5.
        if (c <= oldMin) {
            return newMin - (oldMin - c);
        }
        if (c >= oldMax) {
            return newMax + (c - oldMax);
        }
        double oldSize = oldMax - oldMin;
        return oldSize == 0 ? newMin : newMin + (c - oldMin) * (newMax - newMin) / oldSize;
    }

    public Rectangle2d getBoundsRect() {
        // A new rectangle on each call; changing it does not move the presentation.
        return new Rectangle2d(location.x, location.y, width, height);
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        // Does not move attached clients; adjustAttachedClients does that after a resize.
        setChanged();
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        setChanged();
        this.height = height;
    }

    public void setSize(double width, double height) {
        setChanged();
        this.width = width;
        this.height = height;
    }

    public void setSize(Pnt2d size) {
        setSize(size.x, size.y);
    }

    public double getMinX() {
        return location.x;
    }

    public double getMinY() {
        return location.y;
    }

    public double getMaxX() {
        return location.x + width;
    }

    public double getMaxY() {
        return location.y + height;
    }

    public int getCenterX() {
        return (int) (location.x + width / 2.0);
    }

    public double getCenterY() {
        return location.y + height / 2.0;
    }

    public double getMinWidth() {
        return 0.0;
    }

    public double getMinHeight() {
        return 0.0;
    }

    /** Where x lies across the width: 0 at the left edge, 1 at the right. */
    public double getRatioX(double x) {
        // A zero width gives 0 in place of a division by zero; results outside 0..1 lie outside
        // the rectangle. Location x 10, width 80: x 50 gives 0.5.
        return width == 0 ? 0 : (x - location.x) / width;
    }

    /** Where y lies across the height: 0 at the top edge, 1 at the bottom. */
    public double getRatioY(double y) {
        return height == 0 ? 0 : (y - location.y) / height;
    }

    public ColorHandler getBodyColor() {
        // The colour is stored as a string that Color.decode reads; no entry means the
        // presentation has no colour of its own.
        String color = getStyleMapFromKey(FILL_COLOR);
        return color == null ? null : ColorStyleFactory.getInstance().getColorHandler(Color.decode(color));
    }

    public void setBodyColor(ColorHandler color) {
        // Null removes the style entry rather than storing an empty value.
        if (color == null) {
            removeStyleMap(FILL_COLOR);
        } else {
            addStyleMap(FILL_COLOR, toStyleColor(color));
        }
    }

    /** Takes the colour that the settings give this kind of presentation. */
    public void setBodyColorWithDefault() {
        setBodyColor(DiagramColorResolver.getPresentationColor(this));
    }

    public void storeState(Hashtable state) {
        // A copy of the location, so later moves in place do not alter the recorded state.
        state.put("location", new Pnt2d(location.x, location.y));
        state.put("width", Double.valueOf(width));
        state.put("height", Double.valueOf(height));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        // Absent entries keep the current values, so a partial state restores only what it holds.
        if (state.get("location") != null) {
            Pnt2d p = (Pnt2d) state.get("location");
            // Copied, so later moves do not alter the stored state.
            location = new Pnt2d(p.x, p.y);
        }
        if (state.get("width") != null) {
            width = ((Double) state.get("width")).doubleValue();
        }
        if (state.get("height") != null) {
            height = ((Double) state.get("height")).doubleValue();
        }
        super.restoreState(state);
    }

    public Object clone() {
        RectPresentation cloned = (RectPresentation) super.clone();
        // The location is moved in place, so the clone needs its own point; width and height are
        // primitives and copy with the clone.
        cloned.location = new Pnt2d(location.x, location.y);
        return cloned;
    }

    public boolean attributesEqual(UPresentation p) {
        return super.attributesEqual(p) && height == ((RectPresentation) p).height;
    }

    public void attributesCopy(UPresentation p) {
        super.attributesCopy(p);
        if (p instanceof RectPresentation) {
            // Through setSize, so the copy is marked changed; the location is not copied.
            setSize(((RectPresentation) p).width, ((RectPresentation) p).height);
        }
    }
}
