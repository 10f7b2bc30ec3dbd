/*
 * Finds the presentation of a diagram under a point by scanning every presentation and keeping the
 * best hit. The smaller depth wins, and at equal depth the smaller rectangle area wins.
 * findContainer limits the search to rectangle presentations that are neither among the moving
 * ones nor nested inside one of them through their container chain, so a moved group cannot become
 * its own container.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Finds the presentations of a diagram under a point: the frontmost one (smallest depth), and of
 * equal depth the smallest.
 */
public class PresentationFinder {

    private PresentationFinder() {
    }

    static boolean contains(IUPresentation p, Pnt2d point) {
        Rectangle2d rect = p.getRect();
        // A presentation without a rectangle never contains a point.
        return rect != null && rect.contains(point.x, point.y);
    }

    static double area(IUPresentation p) {
        Rectangle2d rect = p.getRect();
        return rect == null ? 0 : rect.getWidth() * rect.getHeight();
    }

    static boolean better(IUPresentation candidate, IUPresentation best) {
        // Example: depth 2 beats depth 3 whatever the sizes; at equal depth, a 10x10 rectangle
        // (100) beats a 20x20 one (400). The comparisons are strict, so on a full tie the earlier
        // presentation stays.
        if (best == null || candidate.getDepth() < best.getDepth()) {
            return true;
        }
        return candidate.getDepth() == best.getDepth()
                && area(candidate) < area(best);
    }

    /**
     * The rectangle presentation under the point that can hold the moving presentations: not one
     * of them, and not inside one of them.
     */
    public static IRectPresentation findContainer(UDiagram diagram, List moving, Pnt2d point) {
        // A null moving list excludes nothing.
        List excluded = moving == null ? Collections.EMPTY_LIST : moving;
        IRectPresentation best = null;
        for (Iterator i = diagram.getPresentations().iterator(); i.hasNext();) {
            Object o = i.next();
            if (!(o instanceof IRectPresentation) || excluded.contains(o) || insideAny((IRectPresentation) o, excluded)) {
                continue;
            }
            IRectPresentation p = (IRectPresentation) o;
            if (contains(p, point) && better(p, best)) {
                best = p;
            }
        }
        return best;
    }

    static boolean insideAny(IRectPresentation p, List moving) {
        // Walks outward through the containers and stops at the first presentation that has none.
        for (IRectPresentation c = p.getContainer(); c != null; c = c.getContainer()) {
            if (moving.contains(c)) {
                return true;
            }
        }
        return false;
    }

    /** The presentation under the point, or null. */
    public static IUPresentation findPresentationAt(UDiagram diagram, Pnt2d point) {
        IUPresentation best = null;
        for (Iterator i = diagram.getPresentations().iterator(); i.hasNext();) {
            Object o = i.next();
            if (o instanceof IUPresentation && contains((IUPresentation) o, point) && better((IUPresentation) o, best)) {
                best = (IUPresentation) o;
            }
        }
        return best;
    }
}
