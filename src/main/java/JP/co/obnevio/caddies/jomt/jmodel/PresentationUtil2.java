package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.LinkedTransaction;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The geometry of lines between shapes: each end of a line sits on the border of its shape,
 * where the line toward the next point leaves the shape's center.
 */
public class PresentationUtil2 {

    public static boolean isHorizontal(Pnt2d a, Pnt2d b) {
        return a.y == b.y;
    }

    public static boolean isVertical(Pnt2d a, Pnt2d b) {
        return a.x == b.x;
    }

    /** Where x lies across the rectangle: 0 at its left edge, 1 at its right. */
    public static double toRelativeX(Rectangle2d r, Pnt2d p) {
        return r.width == 0 ? 0 : (p.x - r.x) / r.width;
    }

    public static double toRelativeY(Rectangle2d r, Pnt2d p) {
        return r.height == 0 ? 0 : (p.y - r.y) / r.height;
    }

    /** The point where the way from the rectangle's center toward the target crosses its border. */
    static Pnt2d borderPoint(Rectangle2d r, Pnt2d toward) {
        double cx = r.getCenterX(), cy = r.getCenterY();
        double dx = toward.x - cx, dy = toward.y - cy;
        if (dx == 0 && dy == 0) {
            return new Pnt2d(cx, cy);
        }
        double tx = dx == 0 ? Double.MAX_VALUE : (r.width / 2.0) / Math.abs(dx);
        double ty = dy == 0 ? Double.MAX_VALUE : (r.height / 2.0) / Math.abs(dy);
        double t = Math.min(tx, ty);
        return new Pnt2d(cx + dx * t, cy + dy * t);
    }

    /**
     * The points with their ends put on the borders of the line's shapes; a right-angled line
     * keeps its first and last segments straight.
     */
    public static Pnt2d[] adjustPoints(IBinaryRelationPresentation line, Pnt2d[] points) {
        Pnt2d[] result = BinaryRelationPresentation.copy(points);
        Rectangle2d s = line.getSourceRect();
        Rectangle2d t = line.getTargetRect();
        int n = result.length;
        if (n < 2) {
            return result;
        }
        if (s != null) {
            Pnt2d toward = n > 2 ? result[1] : (t != null ? new Pnt2d(t.getCenterX(), t.getCenterY()) : result[1]);
            result[0] = borderPoint(s, line.isRightAngleConstraint() && n > 2 ? straight(s, toward) : toward);
        }
        if (t != null) {
            Pnt2d toward = n > 2 ? result[n - 2] : (s != null ? new Pnt2d(s.getCenterX(), s.getCenterY()) : result[n - 2]);
            result[n - 1] = borderPoint(t, line.isRightAngleConstraint() && n > 2 ? straight(t, toward) : toward);
        }
        return result;
    }

    /** The point toward which a right-angled segment leaves the rectangle: level or plumb with it. */
    static Pnt2d straight(Rectangle2d r, Pnt2d next) {
        if (next.y >= r.getMinY() && next.y <= r.getMaxY()) {
            return new Pnt2d(next.x, next.y);
        }
        return new Pnt2d(Math.max(r.getMinX(), Math.min(next.x, r.getMaxX())), next.y);
    }

    /** Puts the ends of the line on the borders of its shapes, keeping the points between. */
    public static void adjustRoute(IBinaryRelationPresentation line) {
        Pnt2d[] points = line.getPoints();
        if (points == null || points.length < 2) {
            Rectangle2d s = line.getSourceRect();
            Rectangle2d t = line.getTargetRect();
            if (s == null || t == null) {
                return;
            }
            points = new Pnt2d[] { new Pnt2d(s.getCenterX(), s.getCenterY()), new Pnt2d(t.getCenterX(), t.getCenterY()) };
        }
        line.setPoints(adjustPoints(line, points));
    }

    /** A line drawn straight from shape to shape. */
    public static void adjustBinaryRelation(IBinaryRelationPresentation line) {
        Rectangle2d s = line.getSourceRect();
        Rectangle2d t = line.getTargetRect();
        if (s == null || t == null || line.isSelfRelation()) {
            adjustRoute(line);
            return;
        }
        line.setPoints(adjustPoints(line,
                new Pnt2d[] { new Pnt2d(s.getCenterX(), s.getCenterY()), new Pnt2d(t.getCenterX(), t.getCenterY()) }));
    }

    /** The ends put right and the labels placed again. */
    public static void updateBinaryRelation(IBinaryRelationPresentation line) {
        adjustRoute(line);
        line.updateNamePresentation();
    }

    /**
     * The presentations of the list that stand by themselves there: each one whose servers (the
     * shapes a line or label is attached to) are all in the list. With recursive, a presentation
     * whose server was dropped is dropped too, until none is left without its servers.
     */
    public static List getValidPresentations(List presentations, boolean recursive) {
        List valid = new ArrayList(presentations);
        boolean dropped = true;
        while (dropped) {
            dropped = false;
            for (Iterator it = valid.iterator(); it.hasNext();) {
                IUPresentation p = (IUPresentation) it.next();
                List servers = p.getServers();
                if (servers != null && !valid.containsAll(servers)) {
                    it.remove();
                    dropped = true;
                }
            }
            dropped &= recursive;
        }
        return valid;
    }

    /**
     * The list with the composite parts of its presentations: each presentation of their diagrams
     * whose composite parent is in the list (a line's name label, a topic's image). With recursive,
     * the parts of those parts too.
     */
    public static List addCompositePresentations(List presentations, boolean recursive) {
        List result = new ArrayList(presentations);
        Set diagrams = new LinkedHashSet();
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            UDiagram diagram = ((IUPresentation) it.next()).getDiagram();
            if (diagram != null) {
                diagrams.add(diagram);
            }
        }
        List candidates = new ArrayList();
        for (Iterator it = diagrams.iterator(); it.hasNext();) {
            candidates.addAll(((UDiagram) it.next()).getPresentations());
        }
        candidates.removeAll(result);
        boolean added = true;
        while (added) {
            added = false;
            List parents = new ArrayList(result);
            for (Iterator it = candidates.iterator(); it.hasNext();) {
                Object c = it.next();
                if (c instanceof IJomtPresentation
                        && parents.contains(((IJomtPresentation) c).getCompositeParent())) {
                    result.add(c);
                    it.remove();
                    added = true;
                }
            }
            added &= recursive;
        }
        return result;
    }

    /**
     * The presentations that may be copied or cut together: those whose servers are among them.
     * A diagram's frame is its own and is neither copied nor cut.
     */
    public static IUPresentation[] filterPresentations(IUPresentation[] presentations, boolean recursive) {
        if (presentations == null) {
            return new IUPresentation[0];
        }
        List candidates = new ArrayList(Arrays.asList(presentations));
        for (Iterator it = candidates.iterator(); it.hasNext();) {
            if (it.next() instanceof IFramePresentation) {
                it.remove();
            }
        }
        List valid = getValidPresentations(candidates, recursive);
        return (IUPresentation[]) valid.toArray(new IUPresentation[valid.size()]);
    }

    /** Takes the presentation of a dependency off its diagram and out of the current project. */
    public static void removeDependency(IDependencyPresentation presentation) {
        UDiagram diagram = presentation.getDiagram();
        EntityStore store = ERModelManager.getEntityStore();
        if (diagram != null && store != null) {
            new SimpleDiagram(store, diagram).removePresentation(presentation);
        } else {
            EntityStore.recordChange(presentation);
            presentation.remove();
        }
    }

    /** Carries out the pending linked work inside the open transaction of the store. */
    public static void applyLinkedTransaction(LinkedTransaction transaction, EntityStore store) {
        if (transaction == null || transaction.isDone()) {
            return;
        }
        boolean own = store != null && !store.isInTransaction();
        if (own) {
            store.beginTransaction();
        }
        transaction.apply();
        if (own) {
            store.commitTransaction();
        }
    }
}
