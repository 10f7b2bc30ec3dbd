package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Finds composite states on a state machine or activity diagram by place: the innermost composite
 * state whose presentation holds a point is the one a shape put there goes into.
 */
public class CompositeStateUtil {

    /**
     * The innermost composite state whose presentation on the diagram holds the point, leaving
     * out the presentations in the list (those being moved); else the top state of the diagram's
     * state machine (MoveStateCommand moves into it), null where it has none.
     */
    public static UCompositeState findContainer(UStateChartDiagram diagram, List excluded, Pnt2d p) {
        ICompositeStatePresentation best = null;
        // The smallest area wins, so of nested states the innermost is taken.
        double bestArea = Double.MAX_VALUE;
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            Object o = it.next();
            // Excluded ones are skipped, so states being moved are never found as their own
            // container.
            if (!(o instanceof ICompositeStatePresentation) || excluded.contains(o)) {
                continue;
            }
            ICompositeStatePresentation cs = (ICompositeStatePresentation) o;
            Rectangle2d r = cs.getBoundsRect();
            double area = r.width * r.height;
            // On a tie the first found is kept; a presentation whose model is not a composite
            // state is ignored.
            if (r.contains(p) && area < bestArea && cs.getModel() instanceof UCompositeState) {
                best = cs;
                bestArea = area;
            }
        }
        // The top state is returned only when no composite state holds the point.
        if (best == null && diagram.getStateMachine() != null
                && diagram.getStateMachine().getTop() instanceof UCompositeState) {
            return (UCompositeState) diagram.getStateMachine().getTop();
        }
        return best == null ? null : (UCompositeState) best.getModel();
    }

    /** The composite state at the point, else the top state (its callers compare with the top). */
    public static UCompositeState getCompositeStateAt(UStateChartDiagram diagram, Pnt2d p) {
        // Nothing is excluded, and no state is made here.
        return getOrCreateComposite(diagram, Collections.EMPTY_LIST, p);
    }

    /** The composite state at the point, else the top state of the diagram's state machine. */
    public static UCompositeState getOrCreateComposite(UStateChartDiagram diagram, List excluded, Pnt2d p) {
        return findContainer(diagram, excluded, p);
    }

    /** The states inside the state, at any depth. */
    public static List getAllSubStates(UCompositeState state) {
        // Depth first, each state before those inside it.
        List result = new ArrayList();
        for (Iterator it = state.getSubvertexes().iterator(); it.hasNext();) {
            Object v = it.next();
            result.add(v);
            if (v instanceof UCompositeState) {
                result.addAll(getAllSubStates((UCompositeState) v));
            }
        }
        return result;
    }

    public static ICompositeStatePresentation getPresentation(UCompositeState state) {
        // The first composite state presentation found, whatever diagram it is on.
        for (Iterator it = state.getPresentations().iterator(); it.hasNext();) {
            Object p = it.next();
            if (p instanceof ICompositeStatePresentation) {
                return (ICompositeStatePresentation) p;
            }
        }
        return null;
    }

    public static Rectangle2d getBounds(UCompositeState state) {
        ICompositeStatePresentation p = getPresentation(state);
        return p == null ? null : p.getBoundsRect();
    }

    /**
     * A state whose regions run at the same time: it is orthogonal, or drawn with regions. No
     * state (the container of the top state, as MoveStateCommand asks) is not concurrent.
     */
    public static boolean isConcurrent(UCompositeState state) {
        if (state == null) {
            return false;
        }
        ICompositeStatePresentation p = getPresentation(state);
        // Orthogonal in the model, or drawn with more than one region in its first presentation.
        return state.isOrthogonal()
                || (p != null && (p.getHorizontalRegionSize() > 1 || p.getVerticalRegionSize() > 1));
    }
}
