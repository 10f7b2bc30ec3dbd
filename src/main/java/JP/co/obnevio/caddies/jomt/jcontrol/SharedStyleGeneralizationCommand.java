/*
 * Bundles relation lines that share an end into one group with a common trunk. execute groups the
 * lines by shared end, then calls share once per bundle inside one transaction. share picks or
 * creates the group, places its bundled point, adds and routes each line, and sets its shape
 * style. getSharedEnd, getGroup, createGroup and addToGroup are the hooks a subclass overrides to
 * bundle another kind of line. results gathers every group touched and is emptied if the run
 * fails.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StyleTarget;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseCommand;

/**
 * Bundles the generalization lines that go to the same superclass into one shared trunk (a
 * generalization group); lines already bundled join the existing group. The lines of a bundle take
 * the style (line shape) given, or that of the first line; a line with another shape keeps it
 * unless overriding is asked for. Each line then runs at right angles through the trunk. The results are the groups made or extended.
 */
public class SharedStyleGeneralizationCommand extends BaseCommand {

    /**
     * Style-map key under which a line's shape name is read and written.
     */
    private static final String LINE_SHAPE = "line.shape";

    /**
     * Input lines; setGeneralizations turns null into an empty list, so execute can always iterate
     * it.
     */
    protected List lines = new ArrayList();

    /**
     * Diagram a new group is added to; when null, the shared end's own diagram is used.
     */
    protected UDiagram diagram;

    /**
     * When true, lines whose shape differs from the bundle style are restyled too.
     */
    private boolean overrideStyle = false;

    /**
     * Shape applied to every bundle; when null, each bundle takes the shape of its first line.
     */
    private String styleName;

    /**
     * Only the catch in execute clears this list, so a second successful run adds its groups after
     * the first run's.
     */
    private final List results = new ArrayList();

    public void setGeneralizations(List list) {
        lines = list == null ? new ArrayList() : list;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setOverrideStyle(boolean overrideStyle) {
        this.overrideStyle = overrideStyle;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    /**
     * Returns the live list, not a copy.
     */
    public Collection<? extends Object> getResults() {
        return results;
    }

    /** The end that the lines of one bundle share: the superclass, at the source. */
    protected IUPresentation getSharedEnd(IBinaryRelationPresentation line) {
        return line.getSourcePresentation();
    }

    /** The group the line is bundled in already, or null. */
    protected GroupPresentation getGroup(IBinaryRelationPresentation line) {
        // Casts, so every input line must be an IGeneralizationPresentation unless a subclass
        // overrides this.
        return (GroupPresentation) ((IGeneralizationPresentation) line).getSharedGroup();
    }

    protected GroupPresentation createGroup(boolean horizontal) {
        GeneralizationGroupPresentation group = new GeneralizationGroupPresentation();
        // true when the other ends lie beside the shared end, as decided by isBeside.
        group.setBundledDirection(horizontal);
        return group;
    }

    protected void addToGroup(GroupPresentation group, IBinaryRelationPresentation line) {
        ((GeneralizationGroupPresentation) group).add((IGeneralizationPresentation) line);
    }

    @Override
    public void execute() {
        // Keyed by shared end; the linked map keeps bundles, and so results, in the order their
        // first line appears.
        Map bundles = new LinkedHashMap();
        for (Iterator it = lines.iterator(); it.hasNext();) {
            IBinaryRelationPresentation line = (IBinaryRelationPresentation) it.next();
            IUPresentation end = getSharedEnd(line);
            // A line with no shared end cannot be bundled and is left untouched.
            if (end == null) {
                continue;
            }
            List bundle = (List) bundles.get(end);
            if (bundle == null) {
                bundle = new ArrayList();
                bundles.put(end, bundle);
            }
            bundle.add(line);
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            for (Iterator it = bundles.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                share((IUPresentation) e.getKey(), (List) e.getValue(), doc);
            }
            if (useTransaction) {
                doc.commitTransaction();
            }
        } catch (Exception e) {
            // Aborts only a transaction that is still open, so a failure after it ended does not
            // abort again.
            if (useTransaction && doc.isInTransaction()) {
                doc.abortTransaction();
            }
            // A failed run reports no groups, even those made before the failure.
            results.clear();
            MessageDialogs.showException(e);
        }
    }

    private void share(IUPresentation end, List bundle, EntityStore doc) {
        GroupPresentation group = null;
        // The first line already in a group decides the group; for [a (none), b (in G), c (in H)]
        // all three are added to G.
        for (Iterator it = bundle.iterator(); it.hasNext() && group == null;) {
            group = getGroup((IBinaryRelationPresentation) it.next());
        }
        // A single line that is in no group yet has nothing to share a trunk with.
        if (group == null && bundle.size() < 2) {
            return;
        }
        // May be null when no style name is set and the first line has no shape; then no line is
        // restyled.
        String style = styleName != null ? styleName : shapeOf(bundle.get(0));
        if (group == null) {
            group = createGroup(isBeside(end, bundle));
            // The group is stored in the document before it is shown on the diagram.
            doc.addEntity(group);
            new SimpleDiagram(doc, diagram != null ? diagram : end.getDiagram()).addPresentation(group, null);
            // Only a new group is given a bundled point; an existing group keeps its own.
            group.setBundledPoint(bundledPoint(end, bundle, isBeside(end, bundle)));
        }
        // Records the group before it changes, as is done for each line below.
        EntityStore.recordChange(group);
        // Every line of the bundle is routed through this one point taken from the group's source
        // end.
        Pnt2d trunk = new Pnt2d(group.getSourceEndX(), group.getSourceEndY());
        for (Iterator it = bundle.iterator(); it.hasNext();) {
            IBinaryRelationPresentation line = (IBinaryRelationPresentation) it.next();
            EntityStore.recordChange(line);
            addToGroup(group, line);
            // isBeside is recomputed for each line but gives the same answer for the whole bundle.
            route(line, end, trunk, isBeside(end, bundle));
            // Example: style "A", a line with shape "B" and overrideStyle false keeps "B"; a line
            // with no shape, or with "A", gets "A".
            if (style != null && line instanceof StyleTarget
                    && (overrideStyle || shapeOf(line) == null || style.equals(shapeOf(line)))) {
                ((StyleTarget) line).addStyleMap(LINE_SHAPE, style);
            }
        }
        results.add(group);
    }

    /**
     * Runs the line at right angles from its own end to the trunk, along it through the bundled
     * point and on to the shared end.
     */
    private static void route(IBinaryRelationPresentation line, IUPresentation end, Pnt2d trunk, boolean beside) {
        Rectangle2d r = end.getRect();
        Rectangle2d o = otherEnd(line, end).getRect();
        // Beside case: with the other end's centre at (100,50), the shared end's centre at
        // (300,200) and trunk.x 200, the points are (100,50), (200,50), (200,200), (300,200).
        Pnt2d[] points = beside
                ? new Pnt2d[] {new Pnt2d(o.getCenterX(), o.getCenterY()), new Pnt2d(trunk.x, o.getCenterY()),
                        new Pnt2d(trunk.x, r.getCenterY()), new Pnt2d(r.getCenterX(), r.getCenterY())}
                : new Pnt2d[] {new Pnt2d(o.getCenterX(), o.getCenterY()), new Pnt2d(o.getCenterX(), trunk.y),
                        new Pnt2d(r.getCenterX(), trunk.y), new Pnt2d(r.getCenterX(), r.getCenterY())};
        // The points run from the other end to the shared end; they are reversed when the shared
        // end is the source, so they always run from source to target.
        if (line.getSourcePresentation() == end) {
            Collections.reverse(Arrays.asList(points));
        }
        // Right angles are set before the points are adjusted.
        line.setRightAngleConstraint(true);
        line.setPoints(PresentationUtil.adjustPoints(line, points));
    }

    private static String shapeOf(Object line) {
        // Lines that are not StyleTarget have no shape, as if unstyled.
        return line instanceof StyleTarget ? ((StyleTarget) line).getStyleMapFromKey(LINE_SHAPE) : null;
    }

    /** Whether the other ends lie mostly beside the shared end rather than above or below it. */
    private boolean isBeside(IUPresentation end, List bundle) {
        Rectangle2d r = end.getRect();
        double dx = 0;
        double dy = 0;
        for (Iterator it = bundle.iterator(); it.hasNext();) {
            Rectangle2d o = otherEnd((IBinaryRelationPresentation) it.next(), end).getRect();
            // Sums the absolute centre offsets: other ends at offsets (100,30) and (50,80) give dx
            // 150 and dy 110, so the bundle is beside.
            dx += Math.abs(o.getCenterX() - r.getCenterX());
            dy += Math.abs(o.getCenterY() - r.getCenterY());
        }
        // Ties count as above or below.
        return dx > dy;
    }

    private static IUPresentation otherEnd(IBinaryRelationPresentation line, IUPresentation end) {
        // Ends are compared by identity; a line whose source is not the shared end yields its
        // source.
        return line.getSourcePresentation() == end ? line.getTargetPresentation() : line.getSourcePresentation();
    }

    /** The point where the trunk splits: halfway between the shared end and the nearest other end. */
    private Pnt2d bundledPoint(IUPresentation end, List bundle, boolean beside) {
        Rectangle2d r = end.getRect();
        Rectangle2d first = otherEnd((IBinaryRelationPresentation) bundle.get(0), end).getRect();
        if (beside) {
            // The side is chosen from the first line's other end alone; the other lines only move
            // the nearest edge.
            boolean right = first.getCenterX() > r.getCenterX();
            double edge = right ? r.getMaxX() : r.getMinX();
            double near = right ? first.getMinX() : first.getMaxX();
            for (Iterator it = bundle.iterator(); it.hasNext();) {
                Rectangle2d o = otherEnd((IBinaryRelationPresentation) it.next(), end).getRect();
                // Example: shared end maxX 200 and other ends with minX 300 and 260 give near 260,
                // so the bundled point's x is 230, at the shared end's centre y.
                near = right ? Math.min(near, o.getMinX()) : Math.max(near, o.getMaxX());
            }
            return new Pnt2d((edge + near) / 2, r.getCenterY());
        }
        boolean below = first.getCenterY() > r.getCenterY();
        double edge = below ? r.getMaxY() : r.getMinY();
        double near = below ? first.getMinY() : first.getMaxY();
        for (Iterator it = bundle.iterator(); it.hasNext();) {
            Rectangle2d o = otherEnd((IBinaryRelationPresentation) it.next(), end).getRect();
            near = below ? Math.min(near, o.getMinY()) : Math.max(near, o.getMaxY());
        }
        return new Pnt2d(r.getCenterX(), (edge + near) / 2);
    }
}
