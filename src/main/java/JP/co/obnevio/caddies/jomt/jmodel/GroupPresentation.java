/*
 * Keeps an ordered list of lines and one bundled point, the shared start of their trunk, which
 * getSourceEndX and getSourceEndY report. Adding a line makes the group one of its clients and
 * removing a line undoes that, so a line finds its group by scanning its clients. Every change
 * calls setChanged first. storeState and restoreState save and restore copies of the list and the
 * point.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A bundle of lines that share one end (the generalizations to one superclass, the containments
 * of one parent) and are drawn with a common trunk from the bundled point.
 */
public class GroupPresentation extends UPresentation implements IGroupPresentation {

    static final long serialVersionUID = 8237541099015246325L;

    protected List elements = new ArrayList(0);

    protected Pnt2d bundledPoint = new Pnt2d(0.0, 0.0);

    public List getElements() {
        return elements;
    }

    /** Takes a line into the bundle. */
    protected void addElement(IUPresentation line) {
        // Duplicates are ignored, so a line is listed at most once and gets the group as a client
        // only once.
        if (!elements.contains(line)) {
            setChanged();
            elements.add(line);
            // Only a JomtPresentation line gets the group as a client; another kind is listed but
            // cannot find the group through its clients.
            if (line instanceof JomtPresentation) {
                ((JomtPresentation) line).addClient(this);
            }
        }
    }

    public void removeElement(IUPresentation line) {
        if (elements.contains(line)) {
            setChanged();
            elements.remove(line);
            line.removeClient(this);
        }
    }

    public void setBundledPoint(Pnt2d p) {
        setChanged();
        // Copies the point, so later changes to the caller's object do not move the bundle.
        bundledPoint = new Pnt2d(p.x, p.y);
    }

    public double getSourceEndX() {
        return bundledPoint.x;
    }

    public double getSourceEndY() {
        return bundledPoint.y;
    }

    public Rectangle2d getBoundsRect() {
        // Starting from a zero-size rectangle at the bundled point keeps the point inside the
        // bounds, even for a group with no lines.
        Rectangle2d r = new Rectangle2d(bundledPoint.x, bundledPoint.y, 0, 0);
        for (Iterator it = elements.iterator(); it.hasNext();) {
            r.add(((IUPresentation) it.next()).getRect());
        }
        return r;
    }

    public void move(Vec2d v) {
        setChanged();
        // Moves only the bundled point, in place; the lines are not moved here.
        bundledPoint.add(v);
    }

    public void storeState(Hashtable state) {
        // Stores copies, so later edits to the live list or point do not change the saved state.
        state.put("elements", new ArrayList(elements));
        state.put("bundledPoint", new Pnt2d(bundledPoint.x, bundledPoint.y));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        if (state.get("elements") != null) {
            elements = new ArrayList((List) state.get("elements"));
        }
        if (state.get("bundledPoint") != null) {
            Pnt2d p = (Pnt2d) state.get("bundledPoint");
            bundledPoint = new Pnt2d(p.x, p.y);
        }
        super.restoreState(state);
    }

    public Object clone() {
        GroupPresentation cloned = (GroupPresentation) super.clone();
        // The clone starts with no lines and its own copy of the point, so it shares neither with
        // the original.
        cloned.elements = new ArrayList(0);
        cloned.bundledPoint = new Pnt2d(bundledPoint.x, bundledPoint.y);
        return cloned;
    }
}
