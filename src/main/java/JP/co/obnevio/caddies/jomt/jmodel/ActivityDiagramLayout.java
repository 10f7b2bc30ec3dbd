package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The swimlanes of an activity diagram: vertical lanes stand side by side from left to right,
 * horizontal ones one under the other; each row of lanes is linked from the first to the last.
 * The nodes of the diagram stand in the lanes; a lane holds the contents of its partition.
 */
public class ActivityDiagramLayout {

    // --- the lanes ------------------------------------------------------------------------------

    public static List getLanePresentations(UActivityDiagram diagram) {
        List result = new ArrayList();
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            // Only swimlanes are kept, in the diagram's order.
            if (p instanceof ISwimlanePresentation) {
                result.add(p);
            }
        }
        return result;
    }

    /** The lanes of one direction (horizontal or vertical). */
    public static List getLanes(UActivityDiagram diagram, boolean horizontal) {
        List result = new ArrayList();
        for (Iterator it = getLanePresentations(diagram).iterator(); it.hasNext();) {
            ISwimlanePresentation lane = (ISwimlanePresentation) it.next();
            if (lane.isHorizontal() == horizontal) {
                result.add(lane);
            }
        }
        return result;
    }

    /** The innermost lane of the direction whose bounds hold the point; null for none. */
    public static ISwimlanePresentation getSwimlaneAt(UActivityDiagram diagram, Pnt2d p, boolean horizontal) {
        ISwimlanePresentation best = null;
        double bestArea = Double.MAX_VALUE;
        for (Iterator it = getLanes(diagram, horizontal).iterator(); it.hasNext();) {
            ISwimlanePresentation lane = (ISwimlanePresentation) it.next();
            Rectangle2d r = lane.getBoundsRect();
            // The smallest lane holding the point wins. Between equal areas, the first one wins.
            if (r.contains(p) && r.width * r.height < bestArea) {
                best = lane;
                bestArea = r.width * r.height;
            }
        }
        return best;
    }

    /** The lane at the point, or at the center of the presentation given. */
    public static ISwimlanePresentation findSwimlane(UActivityDiagram diagram, Object at, boolean horizontal) {
        // Anything other than a point or a presentation gives null.
        Pnt2d p = at instanceof Pnt2d ? (Pnt2d) at
                : at instanceof IUPresentation ? center(((IUPresentation) at).getRect()) : null;
        return p == null ? null : getSwimlaneAt(diagram, p, horizontal);
    }

    static Pnt2d center(Rectangle2d r) {
        return new Pnt2d(r.getCenterX(), r.getCenterY());
    }

    public static ISwimlanePresentation getFirstLane(ISwimlanePresentation lane) {
        ISwimlanePresentation first = lane;
        // The walk stops when the chain returns to the lane it started from, so a circular row
        // cannot loop forever.
        while (first.getPreviousLane() != null && first.getPreviousLane() != lane) {
            first = first.getPreviousLane();
        }
        return first;
    }

    public static ISwimlanePresentation getLastSubSwimlane(ISwimlanePresentation lane) {
        ISwimlanePresentation last = lane;
        while (last.getNextLane() != null && last.getNextLane() != lane) {
            last = last.getNextLane();
        }
        return last;
    }

    /** The first lane of the diagram: one that no lane comes before. */
    public static ISwimlanePresentation getFirstSwimlane(UActivityDiagram diagram) {
        for (Iterator it = getLanePresentations(diagram).iterator(); it.hasNext();) {
            ISwimlanePresentation lane = (ISwimlanePresentation) it.next();
            // The first such lane in the diagram's order is returned, or null if every lane has a
            // previous one.
            if (lane.getPreviousLane() == null) {
                return lane;
            }
        }
        return null;
    }

    /** The lane of the outermost partition that the lane's partition belongs to. */
    public static ISwimlanePresentation getRootLane(ISwimlanePresentation lane) {
        UPartition p = lane.getPartition();
        // The walk climbs to the top partition. The lane returned is that partition's lane on the
        // same diagram, or the given lane if there is none.
        while (p != null && p.getSuperPartition() != null) {
            p = p.getSuperPartition();
        }
        if (p != null) {
            for (Iterator it = p.getPresentations().iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof ISwimlanePresentation && ((ISwimlanePresentation) o).getDiagram() == lane.getDiagram()) {
                    return (ISwimlanePresentation) o;
                }
            }
        }
        return lane;
    }

    // --- partitions -----------------------------------------------------------------------------

    public static List getPartitions(UActivityDiagram diagram) {
        List result = new ArrayList();
        for (Iterator it = getLanePresentations(diagram).iterator(); it.hasNext();) {
            UPartition p = ((ISwimlanePresentation) it.next()).getPartition();
            // Lanes without a partition are skipped. Each partition is listed once, in the order
            // it is first seen.
            if (p != null && !result.contains(p)) {
                result.add(p);
            }
        }
        return result;
    }

    public static boolean isLanePartition(UPartition partition) {
        for (Iterator it = partition.getPresentations().iterator(); it.hasNext();) {
            if (it.next() instanceof ISwimlanePresentation) {
                return true;
            }
        }
        return false;
    }

    /** The partition of the direction that holds the element; null for none. */
    public static UPartition getPartition(UActivityDiagram diagram, UModelElement element, boolean horizontal) {
        for (Iterator it = getLanes(diagram, horizontal).iterator(); it.hasNext();) {
            UPartition p = ((ISwimlanePresentation) it.next()).getPartition();
            // The first lane of the direction whose partition contains the element decides.
            if (p != null && p.getContents().contains(element)) {
                return p;
            }
        }
        return null;
    }

    /** The partition of the first top-level lane of the direction. */
    public static UPartition getRootPartition(UActivityDiagram diagram, boolean horizontal) {
        for (Iterator it = getLanes(diagram, horizontal).iterator(); it.hasNext();) {
            ISwimlanePresentation lane = (ISwimlanePresentation) it.next();
            // The lane must start its row and belong to a top-level partition.
            if (lane.getPreviousLane() == null && lane.getPartition() != null
                    && lane.getPartition().getSuperPartition() == null) {
                return lane.getPartition();
            }
        }
        return null;
    }

    /** The partition of the last top-level lane of the direction (rightmost or bottommost). */
    public static UPartition getEdgePartition(UActivityDiagram diagram, boolean horizontal) {
        UPartition root = getRootPartition(diagram, horizontal);
        if (root == null) {
            return null;
        }
        // The result is the end of the chain of the root's first swimlane presentation, or the
        // root itself if it has none.
        for (Iterator it = root.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof ISwimlanePresentation) {
                return getLastSubSwimlane((ISwimlanePresentation) o).getPartition();
            }
        }
        return root;
    }

    // --- bounds ---------------------------------------------------------------------------------

    public static double getLaneLeft(UActivityDiagram diagram) {
        double left = Double.MAX_VALUE;
        for (Iterator it = getLanePresentations(diagram).iterator(); it.hasNext();) {
            left = Math.min(left, ((ISwimlanePresentation) it.next()).getMinX());
        }
        // With no lanes the result is 0.0, not Double.MAX_VALUE.
        return left == Double.MAX_VALUE ? 0.0 : left;
    }

    public static double getLaneTop(UActivityDiagram diagram) {
        double top = Double.MAX_VALUE;
        for (Iterator it = getLanePresentations(diagram).iterator(); it.hasNext();) {
            top = Math.min(top, ((ISwimlanePresentation) it.next()).getMinY());
        }
        return top == Double.MAX_VALUE ? 0.0 : top;
    }

    /** How far the lane starts from the first lane of its direction. */
    public static double getLaneOffset(UActivityDiagram diagram, ISwimlanePresentation lane) {
        // Horizontal lanes stack downward, so their offset is along y. For example, a top of 40
        // and a lane starting at 140 give 100.
        return lane.isHorizontal() ? lane.getMinY() - getLaneTop(diagram) : lane.getMinX() - getLaneLeft(diagram);
    }

    /** How far the lanes of the direction reach: the far edge of the last of them. */
    public static double getMaxSize(UActivityDiagram diagram, boolean horizontal) {
        // The maximum starts at 0, so no lanes, or lanes ending at negative coordinates, give 0.
        double max = 0.0;
        for (Iterator it = getLanes(diagram, horizontal).iterator(); it.hasNext();) {
            ISwimlanePresentation lane = (ISwimlanePresentation) it.next();
            max = Math.max(max, horizontal ? lane.getMaxY() : lane.getMaxX());
        }
        return max;
    }

    /** The nodes of the diagram that stand in a lane of the direction. */
    public static List getLaneNodes(UActivityDiagram diagram, boolean horizontal) {
        List result = new ArrayList();
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof IStateVertexPresentation
                    && getSwimlaneAt(diagram, center(((IUPresentation) p).getRect()), horizontal) != null) {
                result.add(p);
            }
        }
        return result;
    }

    // --- where shapes may go ----------------------------------------------------------------------

    /** A shape may go anywhere on a diagram without lanes, else into a lane. */
    public static boolean contains(Pnt2d p, UActivityDiagram diagram) {
        // A point inside a lane of either direction is accepted.
        return getLanePresentations(diagram).isEmpty()
                || getSwimlaneAt(diagram, p, false) != null || getSwimlaneAt(diagram, p, true) != null;
    }

    public static boolean canPlace(Pnt2d p, UActivityDiagram diagram) {
        return contains(p, diagram);
    }

    /** Whether a shape of the list (not one that stands across lanes by kind) lies in two lanes. */
    public static boolean isCrossingSwimlanes(List presentations, UActivityDiagram diagram) {
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            // Shapes that are not vertices, and swimlane-independent ones, never count as
            // crossing.
            if (!(o instanceof IStateVertexPresentation)
                    || (o instanceof SwimlaneIndependentElement && ((SwimlaneIndependentElement) o).isSwimlaneIndependent())) {
                continue;
            }
            Rectangle2d r = ((IUPresentation) o).getRect();
            // h 0 checks vertical lanes and h 1 horizontal ones. Each direction is counted on its
            // own.
            for (int h = 0; h < 2; h++) {
                int lanes = 0;
                for (Iterator l = getLanes(diagram, h == 1).iterator(); l.hasNext();) {
                    ISwimlanePresentation lane = (ISwimlanePresentation) l.next();
                    // Only lanes of top-level partitions are counted, so a shape counts once for
                    // each top-level lane it touches.
                    if (lane.getPartition() != null && lane.getPartition().getSuperPartition() == null
                            && lane.getBoundsRect().intersects(r)) {
                        lanes++;
                    }
                }
                if (lanes > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    // --- layout ---------------------------------------------------------------------------------

    /**
     * Puts each lane of the row right after the one before it, from the first lane on, and gives
     * them all the length of the longest.
     */
    public static void arrangeSwimlanes(UActivityDiagram diagram, ISwimlanePresentation lane) {
        ISwimlanePresentation first = getFirstLane(lane);
        double length = 0.0;
        // The first pass finds the longest lane. Both loops end at a null next lane or when the
        // chain comes back to first.
        for (ISwimlanePresentation l = first; l != null; l = l.getNextLane()) {
            length = Math.max(length, l.getLength());
            if (l.getNextLane() == first) {
                break;
            }
        }
        // Lanes are placed in chain order, so each previous lane is already in its new place when
        // the next one is measured.
        for (ISwimlanePresentation l = first; l != null; l = l.getNextLane()) {
            ISwimlanePresentation prev = l.getPreviousLane();
            if (prev != null) {
                // Horizontal lanes keep the first lane's x and go under the previous one. Vertical
                // lanes keep the first lane's y and go to the right of the previous one. For
                // example, a previous maxX of 200 and a minX of 230 give dx -30.
                double dx = l.isHorizontal() ? first.getMinX() - l.getMinX() : prev.getMaxX() - l.getMinX();
                double dy = l.isHorizontal() ? prev.getMaxY() - l.getMinY() : first.getMinY() - l.getMinY();
                // A lane already in place is not moved.
                if (dx != 0 || dy != 0) {
                    l.move(new Vec2d(dx, dy), true, false, true);
                }
            }
            // The shared length is the width of a horizontal lane and the height of a vertical
            // one.
            if (l.isHorizontal()) {
                l.setWidth(length);
            } else {
                l.setHeight(length);
            }
            if (l.getNextLane() == first) {
                break;
            }
        }
    }

    /** Every row of lanes arranged. */
    public static void layout(UActivityDiagram diagram) {
        for (Iterator it = getLanePresentations(diagram).iterator(); it.hasNext();) {
            ISwimlanePresentation lane = (ISwimlanePresentation) it.next();
            // Each row is arranged once, starting from its lane with no previous lane.
            if (lane.getPreviousLane() == null) {
                arrangeSwimlanes(diagram, lane);
            }
        }
    }

    public static void updateLayout(JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram diagram) {
        if (diagram instanceof UActivityDiagram) {
            layout((UActivityDiagram) diagram);
        }
    }

    /** Gets a diagram's lanes in order before it is used (as a template): each row arranged. */
    public static void prepare(JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram diagram) {
        updateLayout(diagram);
    }

    /**
     * Grows the lanes of the direction by size where their name blocks stand: horizontal lanes
     * (name blocks side by side at the left) in width, vertical ones in height.
     */
    public static void setLevelSize(UActivityDiagram diagram, double size, boolean horizontal) {
        // A size of zero changes nothing.
        if (size == 0) {
            return;
        }
        for (Iterator it = getLanes(diagram, horizontal).iterator(); it.hasNext();) {
            ISwimlanePresentation lane = (ISwimlanePresentation) it.next();
            if (horizontal) {
                // Sizes are clamped at zero. For example, a width of 30 shrunk by 50 becomes 0.
                lane.setWidth(Math.max(0.0, lane.getWidth() + size));
            } else {
                lane.setHeight(Math.max(0.0, lane.getHeight() + size));
            }
        }
    }

    /**
     * Drops the name blocks of the levels that the lanes had before (verticalLevel, horizontalLevel)
     * and no longer have.
     */
    public static void resetMaxLevels(UActivityDiagram diagram, int verticalLevel, int horizontalLevel) {
        // The difference can be negative, which shrinks the lanes. For example, a maximum of 2
        // after 3 levels gives -1 level.
        changeLevels(diagram, diagram.getVerticalMaxLevel() - verticalLevel, false);
        changeLevels(diagram, diagram.getHorizontalMaxLevel() - horizontalLevel, true);
    }

    /**
     * Gives the lanes room for the name blocks of the levels that the diagram holds beyond the
     * given ones (verticalLevel, horizontalLevel); lanes that lost levels keep their size.
     */
    public static void setMaxLevels(UActivityDiagram diagram, int verticalLevel, int horizontalLevel) {
        // Clamping at 0 makes this call only ever grow the lanes.
        changeLevels(diagram, Math.max(0, diagram.getVerticalMaxLevel() - verticalLevel), false);
        changeLevels(diagram, Math.max(0, diagram.getHorizontalMaxLevel() - horizontalLevel), true);
    }

    private static void changeLevels(UActivityDiagram diagram, int levels, boolean horizontal) {
        List lanes = getLanes(diagram, horizontal);
        if (levels != 0 && !lanes.isEmpty()) {
            // The first lane's name block height applies to all lanes. For example, 2 levels at
            // height 20 add 40.
            setLevelSize(diagram, levels * ((ISwimlanePresentation) lanes.get(0)).getMyNameBlockHeight(), horizontal);
        }
    }

    /**
     * Whether the shapes may not move across (vertical false) or along (vertical true) the diagram:
     * a horizontal lane keeps its x, a vertical one its y.
     */
    public static boolean isMoveRestricted(List presentations, UActivityDiagram diagram, boolean vertical) {
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            // One lane whose direction differs from the given one is enough to restrict the move.
            if (o instanceof ISwimlanePresentation && ((ISwimlanePresentation) o).isHorizontal() != vertical) {
                return true;
            }
        }
        return false;
    }

    /** The lanes reach at least to the given far edges (x for vertical lanes' row, y for their length). */
    public static void resize(UActivityDiagram diagram, double maxX, double maxY) {
        for (Iterator it = getLanePresentations(diagram).iterator(); it.hasNext();) {
            ISwimlanePresentation lane = (ISwimlanePresentation) it.next();
            if (lane.isHorizontal()) {
                // Lanes only ever grow here. For example, minX 50, maxX 300 and a target of 400
                // give width 350.
                if (lane.getMaxX() < maxX) {
                    lane.setWidth(maxX - lane.getMinX());
                }
            } else if (lane.getMaxY() < maxY) {
                lane.setHeight(maxY - lane.getMinY());
            }
        }
    }

    /**
     * Moves what stands in a lane being moved by moved, and what stands in the lanes from first to
     * last (which make room for it) by shift.
     */
    public static void moveLaneElements(ISwimlanePresentation lane, Vec2d moved, ISwimlanePresentation first,
            ISwimlanePresentation last, Vec2d shift) {
        moveContents(lane, moved);
        // The walk ends at last, or at the end of the chain if last is never met. The moved lane
        // is skipped so its contents move only once.
        for (ISwimlanePresentation l = first; l != null; l = l.getNextLane()) {
            if (l != lane) {
                moveContents(l, shift);
            }
            if (l == last) {
                break;
            }
        }
    }

    static void moveContents(ISwimlanePresentation lane, Vec2d v) {
        UPartition p = lane.getPartition();
        // A lane without a partition, or a zero vector, moves nothing.
        if (p == null || (v.x == 0 && v.y == 0)) {
            return;
        }
        for (Iterator it = p.getContents().iterator(); it.hasNext();) {
            UModelElement e = (UModelElement) it.next();
            for (Iterator ps = e.getPresentations().iterator(); ps.hasNext();) {
                Object o = ps.next();
                // Only the element's presentations on this lane's diagram move, not those on other
                // diagrams.
                if (o instanceof IJomtPresentation && ((IJomtPresentation) o).getDiagram() == lane.getDiagram()) {
                    ((IJomtPresentation) o).move(v);
                }
            }
        }
    }
}
