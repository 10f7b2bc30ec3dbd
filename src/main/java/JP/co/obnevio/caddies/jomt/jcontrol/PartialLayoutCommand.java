package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseCommand;

/**
 * Lays out the selected boxes of the current diagram and the boxes joined to them in layers: a
 * box that a relation points to (the supertype of a generalization, the supplier of a dependency,
 * the target of any other line) goes into a layer above the box the relation starts from; the
 * boxes of a layer stand in a row. The lines between the laid out boxes are then drawn straight
 * from box to box, their ends on the boxes' edges.
 * <p>
 * The laid out boxes keep their upper left corner (the smallest x and y among them).
 * {@link #getLayoutPresentations(DiagramView)} picks what is laid out (AutoLayoutCommand: the whole
 * diagram). The change runs in a transaction of the current project's store unless
 * {@link #setUseTransaction(boolean)} is false; a failure aborts it, so the diagram stays as it
 * was. Fewer than two boxes end the command with state 1.
 */
public class PartialLayoutCommand extends BaseCommand {

    /** Space between boxes in a row and between layers. */
    private static final double GAP = 40.0;

    /** The left and upper margin used by {@link #adjustLayout(List)}. */
    private static final double MARGIN = 30.0;

    @Override
    public void execute() {
        // No current diagram view ends the command with state 1.
        DiagramView view = AppContext.viewManager != null ? AppContext.viewManager.getCurrentDiagramView() : null;
        if (view == null) {
            setEndState(1);
            return;
        }
        List targets = getLayoutPresentations(view);
        // Only free boxes are counted. Lines alone, or a single box, leave nothing to lay out.
        if (targets == null || countBoxes(targets) < 2) {
            setEndState(1);
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject() != null
                ? AppContext.ProjectAccess.getCurrentProject().doc : EntityStore.getCurrentStore();
        // A transaction is opened only when none is open. Otherwise the change joins the open one,
        // and this command neither commits nor aborts it.
        boolean own = useTransaction && doc != null && !doc.isInTransaction();
        try {
            if (own) {
                doc.beginTransaction();
            }
            prepareLayout();
            // The corner is taken before and after because the layout starts at the margin; the
            // move puts the upper left corner back. For example, corner (200, 150) before and (30,
            // 30) after moves every box by (170, 120).
            double[] corner = corner(targets);
            layoutPresentations(targets);
            double[] after = corner(targets);
            moveAll(targets, corner[0] - after[0], corner[1] - after[1]);
            finishLayout();
            if (own) {
                doc.commitTransaction();
            }
        } catch (RuntimeException e) {
            if (own && doc.isInTransaction()) {
                doc.abortTransaction();
            }
            throw e;
        }
        // The view is refreshed after the commit, outside the transaction.
        view.refresh();
    }

    /**
     * What is laid out: the boxes and lines of the selection, with the lines of the selected boxes
     * and the boxes at their other ends.
     */
    protected List getLayoutPresentations(DiagramView view) {
        // The selection is copied, then walked again for the lines of its boxes.
        // selectLayoutTargets removes the duplicates this adds.
        List targets = new ArrayList(AppContext.SelectionAccess.getSelection());
        for (Object o : AppContext.SelectionAccess.getSelection()) {
            // Only boxes bring in lines. Each binary relation among a box's clients is added
            // together with both of its ends.
            for (Object line : o instanceof IRectPresentation ? ((IUPresentation) o).getClients() : new ArrayList()) {
                if (line instanceof IBinaryRelationPresentation) {
                    targets.add(line);
                    targets.add(((IBinaryRelationPresentation) line).getSourcePresentation());
                    targets.add(((IBinaryRelationPresentation) line).getTargetPresentation());
                }
            }
        }
        return selectLayoutTargets(targets);
    }

    /** Called inside the transaction before the layout. */
    protected void prepareLayout() {
    }

    /** Called inside the transaction after the layout. */
    protected void finishLayout() {
    }

    /**
     * The boxes (shapes that stand free: not the diagram's frame, not labels of lines, not inside
     * other shapes) and the lines of the list.
     */
    public List selectLayoutTargets(List list) {
        List result = new ArrayList();
        if (list == null) {
            return result;
        }
        for (Object o : list) {
            // Keeps the first occurrence of each item in list order. That order also sets the
            // order of boxes within a row.
            if (o instanceof IBinaryRelationPresentation || isFreeBox(o)) {
                if (!result.contains(o)) {
                    result.add(o);
                }
            }
        }
        return result;
    }

    /** Lays the boxes of the list out in layers and redraws the lines between them. */
    public static void layoutPresentations(List list) {
        List<IRectPresentation> boxes = new ArrayList<>();
        for (Object o : list) {
            if (isFreeBox(o)) {
                boxes.add((IRectPresentation) o);
            }
        }
        // A list with no free boxes is left untouched, lines included.
        if (boxes.isEmpty()) {
            return;
        }
        // Edges lower -> upper between the boxes.
        Map<IRectPresentation, List<IRectPresentation>> up = new HashMap<>();
        for (Object o : list) {
            if (!(o instanceof IBinaryRelationPresentation)) {
                continue;
            }
            IBinaryRelationPresentation line = (IBinaryRelationPresentation) o;
            // A dependency's source is its supplier, a generalization's its supertype; other lines
            // run from the dependent end.
            boolean fromSupplier = line instanceof IDependencyPresentation || line instanceof IGeneralizationPresentation;
            IUPresentation s = fromSupplier ? line.getTargetPresentation() : line.getSourcePresentation();
            IUPresentation t = fromSupplier ? line.getSourcePresentation() : line.getTargetPresentation();
            // A self-line, or a line to a box outside the layout, adds no edge.
            if (s != t && boxes.contains(s) && boxes.contains(t)) {
                // s is the dependent end (subtype, client), t the other (supertype, supplier),
                // which goes above.
                up.computeIfAbsent((IRectPresentation) s, k -> new ArrayList<>()).add((IRectPresentation) t);
            }
        }
        // Layer = length of the longest upward path (cycles are cut by a depth limit).
        Map<IRectPresentation, Integer> layer = new LinkedHashMap<>();
        for (IRectPresentation b : boxes) {
            layer.put(b, 0);
        }
        // There is at most one round per box; an acyclic chain settles within that many rounds.
        // With a cycle, the round limit and the depth limit stop the loop.
        for (int round = 0; round < boxes.size(); round++) {
            boolean changed = false;
            for (Map.Entry<IRectPresentation, List<IRectPresentation>> e : up.entrySet()) {
                int l = layer.get(e.getKey());
                for (IRectPresentation u : e.getValue()) {
                    // "upper" must be at least one layer above: a smaller row number.
                    if (layer.get(u) > l - 1 && l - 1 >= -boxes.size()) {
                        layer.put(u, l - 1);
                        changed = true;
                    }
                }
            }
            if (!changed) {
                break;
            }
        }
        // min starts at 0 because no layer is above 0. Shifting by min makes the top layer row 0:
        // in the chain, C is row 0, B row 1 and A row 2.
        int min = 0;
        for (int l : layer.values()) {
            min = Math.min(min, l);
        }
        // The TreeMap orders rows from top to bottom. Within a row, boxes keep their list order,
        // which the LinkedHashMap preserves.
        Map<Integer, List<IRectPresentation>> rows = new java.util.TreeMap<>();
        for (Map.Entry<IRectPresentation, Integer> e : layer.entrySet()) {
            rows.computeIfAbsent(e.getValue() - min, k -> new ArrayList<>()).add(e.getKey());
        }
        // Rows are placed from the margin; execute then moves the result back to the old corner.
        double y = MARGIN;
        for (List<IRectPresentation> row : rows.values()) {
            double x = MARGIN;
            double height = 0;
            for (IRectPresentation b : row) {
                b.setLocation(new Pnt2d(x, y));
                // For example, boxes 100 and 60 wide get x 30 and 170, and the next box would get
                // 270.
                x += width(b) + GAP;
                height = Math.max(height, b.getHeight());
            }
            // Each row is as tall as its tallest box, plus GAP.
            y += height + GAP;
        }
        // Lines are redrawn only once every box has its place.
        redrawLines(list);
    }

    /** Moves the boxes of the list so that they start at the upper left margin of the diagram. */
    public static void adjustLayout(List list) {
        // For example, corner (100, 80) moves every box by (-70, -50).
        double[] c = corner(list);
        moveAll(list, MARGIN - c[0], MARGIN - c[1]);
    }

    // ----------------------------------------------------------------------------------------

    private static boolean isFreeBox(Object o) {
        // The diagram's frame is never laid out.
        if (!(o instanceof IRectPresentation) || o instanceof IFramePresentation) {
            return false;
        }
        // A shape served by a line (a label of a line) or by a rectangle (inside another shape) is
        // not free.
        for (Object s : ((IRectPresentation) o).getServers()) {
            if (s instanceof IBinaryRelationPresentation || s instanceof IRectPresentation) {
                return false;
            }
        }
        return true;
    }

    private static int countBoxes(List list) {
        int n = 0;
        for (Object o : list) {
            if (isFreeBox(o)) {
                n++;
            }
        }
        return n;
    }

    private static double width(IRectPresentation b) {
        return b.getMaxX() - b.getMinX();
    }

    private static double[] corner(List list) {
        double x = Double.MAX_VALUE;
        double y = Double.MAX_VALUE;
        for (Object o : list) {
            if (isFreeBox(o)) {
                IRectPresentation b = (IRectPresentation) o;
                x = Math.min(x, b.getMinX());
                y = Math.min(y, b.getMaxY() - b.getHeight());
            }
        }
        return x == Double.MAX_VALUE ? new double[] {0, 0} : new double[] {x, y};
    }

    private static void moveAll(List list, double dx, double dy) {
        // With no movement, boxes and lines are left alone.
        if (dx == 0 && dy == 0) {
            return;
        }
        for (Object o : list) {
            if (isFreeBox(o)) {
                IRectPresentation b = (IRectPresentation) o;
                Pnt2d p = b.getLocation();
                b.setLocation(new Pnt2d(p.getX() + dx, p.getY() + dy));
            }
        }
        redrawLines(list);
    }

    private static void redrawLines(List list) {
        for (Object o : list) {
            if (!(o instanceof IBinaryRelationPresentation)) {
                continue;
            }
            IBinaryRelationPresentation line = (IBinaryRelationPresentation) o;
            IUPresentation s = line.getSourcePresentation();
            IUPresentation t = line.getTargetPresentation();
            // Only lines with two distinct box ends are redrawn; a self-line keeps its shape.
            if (s instanceof IRectPresentation && t instanceof IRectPresentation && s != t) {
                PresentationUtil.adjustBinaryRelation(line);
            }
        }
    }
}
