package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.LinkedTransaction;
import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Helpers over the presentations of a diagram: their depth, their common bounds (with or without
 * their icons), the relations that move together with a set of shapes, and the frame of a
 * diagram that encloses the others.
 */
public class PresentationUtil {

    /** Size of the hyperlink icon and of a mini icon drawn beside a presentation. */
    public static final double ICON_SIZE = 16.0;

    /** Space between the frame of a diagram and what it encloses. */
    public static final double FRAME_MARGIN = 20.0;

    /**
     * Global and shared by all diagrams; it stays set until setPasteCommand(false) is called.
     */
    private static boolean pasteCommand = false;

    /** While set, the presentations are being pasted. */
    public static void setPasteCommand(boolean flag) {
        pasteCommand = flag;
    }

    /** The offset the settings give under this key ("default_offset...."); 0 when unset. */
    public static double getOffset(String key) {
        // Settings that are not loaded read as unset.
        PropertyStore store = AppContext2.getProperties();
        String value = store == null ? null : store.getString(key);
        if (value == null) {
            return 0.0;
        }
        try {
            // Spaces around the number are allowed, so " 5.5 " gives 5.5. Text that is not a
            // number gives 0 instead of failing.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /** Whether tagged values are shown on diagrams, as the user settings say. */
    public static boolean isShowTaggedValueOnDiagram() {
        // Read on each call, so a change of the setting counts at once.
        return AppContext.ViewList.getBoolean("basic.show_tagged_value_on_diagram");
    }

    /** The smallest depth of the presentations of a diagram (the frontmost); 0 for none. */
    public static int getMinDepth(UDiagram diagram) {
        return getMinDepth(diagram.getPresentations());
    }

    /** The least depth of the presentations (the frontmost); 0 for none. */
    public static int getMinDepth(List list) {
        // An empty list gives 0, not Integer.MAX_VALUE.
        if (list.isEmpty()) {
            return 0;
        }
        int min = Integer.MAX_VALUE;
        for (Iterator it = list.iterator(); it.hasNext();) {
            // Every element must be an IUPresentation, or the cast fails.
            min = Math.min(min, ((IUPresentation) it.next()).getDepth());
        }
        return min;
    }

    /** The presentation itself, or the first presentation of a model element. */
    public static IJomtPresentation getPresentation(Object object) {
        if (object instanceof IJomtPresentation) {
            return (IJomtPresentation) object;
        }
        // Only the first presentation of a model element is looked at, and only if it is a
        // IJomtPresentation; otherwise the result is null.
        if (object instanceof UModelElement) {
            List ps = ((UModelElement) object).getPresentations();
            if (!ps.isEmpty() && ps.get(0) instanceof IJomtPresentation) {
                return (IJomtPresentation) ps.get(0);
            }
        }
        return null;
    }

    public static IUPresentation[] toPresentationArray(List list) {
        // Throws ArrayStoreException if an element is not an IUPresentation.
        return (IUPresentation[]) list.toArray(new IUPresentation[list.size()]);
    }

    /** The presentations that a paste of the clipboard adds: fresh copies of those it holds. */
    public static IUPresentation[] getClipedPresentations(PresentationClipboard clipboard) {
        List result = new ArrayList();
        // What is not a presentation, such as a copied attribute or operation, is left out.
        for (Iterator it = clipboard.getPastedContents().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof IUPresentation) {
                result.add(o);
            }
        }
        return toPresentationArray(result);
    }

    /**
     * The union of the bounds; with onlyVisible, the hidden presentations are left out. Without
     * any, an empty rectangle at the origin (the callers read it as it is, e.g. an empty diagram).
     */
    public static Rectangle2d getBoundsRect(List list, boolean onlyVisible) {
        // Starts as null rather than empty, so the first rectangle is taken whole instead of being
        // joined with the origin.
        Rectangle2d result = null;
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof IUPresentation)) {
                continue;
            }
            IUPresentation p = (IUPresentation) o;
            if (onlyVisible && !p.getVisibility()) {
                continue;
            }
            Rectangle2d r = p.getRect();
            // Presentations without bounds are skipped.
            if (r == null) {
                continue;
            }
            if (result == null) {
                // A copy is made, so adding later rectangles leaves the presentation's own
                // rectangle unchanged.
                result = new Rectangle2d(r.x, r.y, r.width, r.height);
            } else {
                result.add(r);
            }
        }
        return result != null ? result : new Rectangle2d();
    }

    public static Rectangle2D getBoundsRect(IUPresentation[] presentations, boolean onlyVisible) {
        return getBoundsRect(java.util.Arrays.asList(presentations), onlyVisible);
    }

    public static Rectangle2D getBoundsRectWithHyperIcon(IUPresentation[] presentations) {
        return getBoundsRectWithIcons(presentations, true, false);
    }

    public static Rectangle2D getBoundsRectWithMiniIcon(IUPresentation[] presentations) {
        return getBoundsRectWithIcons(presentations, false, true);
    }

    public static Rectangle2D getBoundsRectWithHyperIconAndMiniIcon(IUPresentation[] presentations) {
        return getBoundsRectWithIcons(presentations, true, true);
    }

    /**
     * The bounds with the icons drawn outside the shapes: the hyperlink icon right of the top
     * right corner, the mini icons in a row above the top left corner.
     */
    static Rectangle2D getBoundsRectWithIcons(IUPresentation[] presentations, boolean hyper, boolean mini) {
        // The cast holds because the array overload returns the list overload's Rectangle2d. Only
        // visible presentations count, as in the loop below.
        Rectangle2d result = (Rectangle2d) getBoundsRect(presentations, true);
        if (result == null) {
            return null;
        }
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation p = presentations[i];
            Rectangle2d r = p.getRect();
            // Hidden presentations add no icons, which matches the visible-only bounds above.
            if (!p.getVisibility() || r == null) {
                continue;
            }
            if (hyper && !p.getHyperlinks().isEmpty()) {
                // For example, a shape with its right edge at 200 and its top at 50 adds the
                // square 200..216 by 34..50.
                result.add(new Rectangle2d(r.getMaxX(), r.y - ICON_SIZE, ICON_SIZE, ICON_SIZE));
            }
            if (mini && p instanceof JomtPresentation) {
                int n = ((JomtPresentation) p).getMiniIcons().size();
                if (n > 0) {
                    // Mini icons lie side by side from the left edge. For example, 3 icons on a
                    // shape at (10, 50) add 10..58 by 34..50.
                    result.add(new Rectangle2d(r.x, r.y - ICON_SIZE, n * ICON_SIZE, ICON_SIZE));
                }
            }
        }
        return result;
    }

    /** Adds the relations whose both ends are in the list: they move with it. */
    public static List addRelationsMoveTogether(List list) {
        // Works on a copy, so the caller's list is not changed. A relation reached from both of
        // its ends is added once.
        List result = new ArrayList(list);
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof IUPresentation)) {
                continue;
            }
            for (Iterator c = ((IUPresentation) o).getClients().iterator(); c.hasNext();) {
                Object client = c.next();
                // Ends are checked against the given list, not the growing result, so a relation
                // attached to an added relation is not taken.
                if (client instanceof IBinaryRelationPresentation && !result.contains(client)
                        && movesTogether((IBinaryRelationPresentation) client, list)) {
                    result.add(client);
                }
            }
        }
        return result;
    }

    /** Takes out the relations that have an end outside the list. */
    public static List removeRelationsNotMoveTogether(List list) {
        List result = new ArrayList();
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object o = it.next();
            // Everything that is not a binary relation stays, and the order is kept.
            if (o instanceof IBinaryRelationPresentation
                    && !movesTogether((IBinaryRelationPresentation) o, list)) {
                continue;
            }
            result.add(o);
        }
        return result;
    }

    static boolean movesTogether(IBinaryRelationPresentation relation, List list) {
        // Uses contains, so the presentations' equals decides membership.
        return list.contains(relation.getSourcePresentation())
                && list.contains(relation.getTargetPresentation());
    }

    /** The frontmost lifeline (least depth) among the presentations whose bounds hold the point. */
    public static IClassifierRolePresentation getFronterEnteredClassifierRole(List list, Pnt2d p) {
        IClassifierRolePresentation result = null;
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof IClassifierRolePresentation)) {
                continue;
            }
            IClassifierRolePresentation role = (IClassifierRolePresentation) o;
            // A lower depth is nearer the front. On equal depth, the one met first in the list is
            // kept.
            if (role.getRect().contains(p) && (result == null || role.getDepth() < result.getDepth())) {
                result = role;
            }
        }
        return result;
    }

    /** Grows the frame of the diagram so that it encloses every other presentation. */
    public static void updateFrame(UDiagram diagram) {
        List others = new ArrayList();
        List frames = new ArrayList();
        // Every frame is grown, and the bounds of what they enclose leave all frames out.
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            (o instanceof IFramePresentation ? frames : others).add(o);
        }
        Rectangle2d bounds = getBoundsRect(others, true);
        // An empty rectangle at the origin means no visible presentation, so the frames stay as
        // they are.
        if (bounds.isEmpty() && bounds.x == 0 && bounds.y == 0) {
            return;
        }
        for (Iterator it = frames.iterator(); it.hasNext();) {
            IFramePresentation frame = (IFramePresentation) it.next();
            Rectangle2d r = frame.getBoundsRect();
            // Frames only grow: each side moves out to keep FRAME_MARGIN and never moves in. For
            // example, shapes spanning 100..300 and a frame at 90..400 give a frame at 80..400.
            double minX = Math.min(r.x, bounds.x - FRAME_MARGIN);
            double minY = Math.min(r.y, bounds.y - FRAME_MARGIN);
            double maxX = Math.max(r.getMaxX(), bounds.getMaxX() + FRAME_MARGIN);
            double maxY = Math.max(r.getMaxY(), bounds.getMaxY() + FRAME_MARGIN);
            // The location is set only when the corner moved; the size is always set, measured
            // from the new corner.
            if (minX != r.x || minY != r.y) {
                frame.setLocation(new Pnt2d(minX, minY));
            }
            frame.setSize(maxX - minX, maxY - minY);
        }
    }

    /*
     * What kind of diagram or presentation something is, as the activity-like diagrams need it: a
     * data flow diagram ("DataFlow Diagram") and a flowchart ("FlowChart Diagram") are activity
     * diagrams with a notation of their own. A data flow diagram may detail a process of another
     * one: that other is its parent.
     */
    public static final String DATA_FLOW_DIAGRAM = "DataFlow Diagram";

    public static final String FLOW_CHART_DIAGRAM = "FlowChart Diagram";

    static boolean isType(Object diagram, String type) {
        // The type string is compared exactly; something that is not a diagram is never of any
        // type.
        return diagram instanceof UDiagram && type.equals(((UDiagram) diagram).getDiagramType());
    }

    /** An activity diagram tagged as a data flow diagram (as CreateDataFlowDiagramFromPrj makes it). */
    public static boolean isDataFlowDiagram(Object diagram) {
        if (!(diagram instanceof UActivityDiagram)) {
            return false;
        }
        JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue tag =
            ((UActivityDiagram) diagram).getTaggedValue("jude.dfd.diagram");
        // Only a tag whose body is exactly "true" counts; a missing tag means no.
        return tag != null && "true".equals(tag.getValue().getBody());
    }

    public static boolean isAlternateActivityDiagram(UDiagram diagram) {
        // Decided by BizDiagramChecker, not by comparing with FLOW_CHART_DIAGRAM.
        return com.fenralia.judebiz.model.BizDiagramChecker.isFlowChartDiagram(diagram);
    }

    /** An activity diagram drawn in another notation: a data flow diagram or a flowchart. */
    public static boolean isSpecialActivityDiagram(UDiagram diagram) {
        return isDataFlowDiagram(diagram) || isAlternateActivityDiagram(diagram);
    }

    /** The diagrams drawn in a simple notation of their own. */
    public static boolean isSimpleNotation(UDiagram diagram) {
        return isSpecialActivityDiagram(diagram);
    }

    public static boolean isDataStoreSupported(UDiagram diagram) {
        // Only data flow diagrams take data stores; flowcharts do not.
        return isDataFlowDiagram(diagram);
    }

    /** An activity diagram whose final nodes stand as anchors (a flowchart's terminators). */
    public static boolean isAnchorDiagram(UDiagram diagram) {
        return isAlternateActivityDiagram(diagram);
    }

    /** The diagrams whose elements can be converted to UML (ER and data flow diagrams). */
    public static boolean isConvertibleDiagram(UDiagram diagram) {
        return isERDiagram(diagram) || isDataFlowDiagram(diagram);
    }

    public static boolean isERDiagram(UDiagram diagram) {
        // Either the ER diagram class or a diagram typed "ER Diagram" counts.
        return diagram instanceof UERDiagram || isType(diagram, "ER Diagram");
    }

    public static boolean isReadOnly(UDiagram diagram) {
        return TaggedValueUtil.isReadOnly(diagram);
    }

    /** A process or a data flow of a data flow diagram. */
    public static boolean isDataFlowPresentation(IUPresentation presentation) {
        // A presentation without a model is never one. Data stores and external entities count, as
        // well as processes and flows.
        UModelElement m = presentation.getModel();
        return m != null && (TaggedValueUtil.isDataflow(m) || TaggedValueUtil.isProcessBox(m)
                || TaggedValueUtil.isDatastoreElement(m) || TaggedValueUtil.isExternalEntityElement(m));
    }

    public static boolean isProcessPresentation(IJomtPresentation presentation) {
        return presentation.getModel() != null && TaggedValueUtil.isProcessBox(presentation.getModel());
    }

    /** An element of a business flow: a process shown on a flowchart. */
    public static boolean isBFDElement(UElement element) {
        if (!(element instanceof UModelElement)) {
            return false;
        }
        for (Iterator it = ((UModelElement) element).getPresentations().iterator(); it.hasNext();) {
            // One presentation on a flowchart is enough, even if others are on other diagrams.
            if (isAlternateActivityDiagram(((IUPresentation) it.next()).getDiagram())) {
                return true;
            }
        }
        return false;
    }

    /** A process drawn without the offsets round its name (on a data flow diagram). */
    public static boolean isCompact(ILabelPresentation presentation) {
        return isDataFlowDiagram(presentation.getDiagram());
    }

    /** A flow drawn in UML 2 notation: on the special activity diagrams. */
    public static boolean isUml2Notation(ITransitionPresentation presentation) {
        return isSpecialActivityDiagram(presentation.getDiagram());
    }

    /** The diagram that shows the process this data flow diagram details; null for none. */
    public static UModelElement getParentDiagram(UActivityDiagram diagram) {
        // Without an activity graph there is no parent.
        if (diagram.getActivityGraph() == null) {
            return null;
        }
        for (Iterator it = diagram.getActivityGraph().getSubmahinceInvs().iterator(); it.hasNext();) {
            UModelElement process = (UModelElement) it.next();
            for (Iterator ps = process.getPresentations().iterator(); ps.hasNext();) {
                UDiagram d = ((IUPresentation) ps.next()).getDiagram();
                // The first presentation found on a diagram other than this one decides;
                // presentations on no diagram are skipped.
                if (d != null && d != diagram) {
                    return d;
                }
            }
        }
        return null;
    }

    public static boolean hasOwnerDiagram(UActivityDiagram diagram) {
        return getParentDiagram(diagram) != null;
    }

    public static UStateChartDiagram getOwnerDiagram(UActivityDiagram diagram) {
        UModelElement parent = getParentDiagram(diagram);
        // A parent that is not a state chart diagram gives null here, even though hasOwnerDiagram
        // is true for it.
        return parent instanceof UStateChartDiagram ? (UStateChartDiagram) parent : null;
    }

    /*
     * The geometry of lines between shapes: each end of a line sits on the border of its shape,
     * where the line toward the next point leaves the shape's center.
     */
    public static boolean isHorizontal(Pnt2d a, Pnt2d b) {
        // Exact comparison with no tolerance, so points apart by a rounding error count as neither
        // horizontal nor vertical.
        return a.y == b.y;
    }

    public static boolean isVertical(Pnt2d a, Pnt2d b) {
        return a.x == b.x;
    }

    /** Where x lies across the rectangle: 0 at its left edge, 1 at its right. */
    public static double toRelativeX(Rectangle2d r, Pnt2d p) {
        // A zero width gives 0 instead of dividing by zero. For example, with r.x 10 and width 40,
        // p.x 30 gives 0.5.
        return r.width == 0 ? 0 : (p.x - r.x) / r.width;
    }

    public static double toRelativeY(Rectangle2d r, Pnt2d p) {
        return r.height == 0 ? 0 : (p.y - r.y) / r.height;
    }

    /** The point where the way from the rectangle's center toward the target crosses its border. */
    static Pnt2d borderPoint(Rectangle2d r, Pnt2d toward) {
        double cx = r.getCenterX(), cy = r.getCenterY();
        double dx = toward.x - cx, dy = toward.y - cy;
        // A target at the center gives the center itself, since there is no direction.
        if (dx == 0 && dy == 0) {
            return new Pnt2d(cx, cy);
        }
        // t scales the direction so it reaches the nearer side; an axis with no change never
        // limits it. For example, for a 100 x 50 box centered at (0, 0), toward (100, 10) gives tx
        // 0.5 and ty 2.5, so the point is (50, 5).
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
        // With fewer than two points there are no ends to move, and the copy is returned as it is.
        if (n < 2) {
            return result;
        }
        if (s != null) {
            // With only two points, each end aims at the other shape's center, not at the old
            // other end; with more, it aims at its neighbouring bend point.
            Pnt2d toward = n > 2 ? result[1] : (t != null ? new Pnt2d(t.getCenterX(), t.getCenterY()) : result[1]);
            // A right-angled line aims through straight only when there is a bend point between
            // its ends.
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
        // A next point within the shape's height range is aimed at as it is. Otherwise x is
        // clamped into the shape's width; for example, a shape 0..100 wide with next (150, 300)
        // gives (100, 300).
        if (next.y >= r.getMinY() && next.y <= r.getMaxY()) {
            return new Pnt2d(next.x, next.y);
        }
        return new Pnt2d(Math.max(r.getMinX(), Math.min(next.x, r.getMaxX())), next.y);
    }

    /** Puts the ends of the line on the borders of its shapes, keeping the points between. */
    public static void adjustRoute(IBinaryRelationPresentation line) {
        Pnt2d[] points = line.getPoints();
        // Without a usable route, a line from center to center is built. If either end has no
        // shape, the line is left alone.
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
        // Self relations and lines with a missing end keep their route; only their ends are
        // adjusted.
        if (s == null || t == null || line.isSelfRelation()) {
            adjustRoute(line);
            return;
        }
        // Any bend points are dropped: the line goes straight from center to center, with its ends
        // on the borders.
        line.setPoints(adjustPoints(line,
                new Pnt2d[] { new Pnt2d(s.getCenterX(), s.getCenterY()), new Pnt2d(t.getCenterX(), t.getCenterY()) }));
    }

    /** The ends put right and the labels placed again. */
    public static void updateBinaryRelation(IBinaryRelationPresentation line) {
        // The ends are set first, so the name label is placed on the final route.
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
        // The loop repeats while something was dropped, but only with recursive; otherwise it
        // makes one pass.
        boolean dropped = true;
        while (dropped) {
            dropped = false;
            for (Iterator it = valid.iterator(); it.hasNext();) {
                IUPresentation p = (IUPresentation) it.next();
                List servers = p.getServers();
                // A presentation with null servers or an empty server list is always kept.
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
        // A set keeps each diagram once, in first-seen order, so its presentations are not
        // gathered twice.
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
        // Presentations already in the list are not added again.
        candidates.removeAll(result);
        boolean added = true;
        while (added) {
            added = false;
            // The parents are the result as it stood at the start of the pass. Parts found in this
            // pass become parents only in the next pass, which runs only with recursive.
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
            // Null gives an empty array.
            return new IUPresentation[0];
        }
        List candidates = new ArrayList(Arrays.asList(presentations));
        // Frames go first, so anything whose server is a frame is dropped by the check below.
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
        // With a diagram and an ER store, the removal goes through SimpleDiagram. Otherwise the
        // change is recorded first and the presentation is removed after.
        if (diagram != null && store != null) {
            new SimpleDiagram(store, diagram).removePresentation(presentation);
        } else {
            EntityStore.recordChange(presentation);
            presentation.remove();
        }
    }

    /** Carries out the pending linked work inside the open transaction of the store. */
    public static void applyLinkedTransaction(LinkedTransaction transaction, EntityStore store) {
        // Nothing is done for no transaction or for one already done.
        if (transaction == null || transaction.isDone()) {
            return;
        }
        // A transaction is begun and committed here only when none is open; inside an open one,
        // the caller commits. With no store, the work runs outside any transaction.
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
