package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import unnamed.CoordinateConverter;
import unnamed.GridSettings;

/**
 * Helpers of the move modes: the grid snap of a move, the state a vertex may enter, and the
 * mouse events that replay a key move.
 */
public final class MoveModeUtil {

    private MoveModeUtil() {
    }

    /** A vertex may not enter itself or a state nested in it. */
    public static boolean canMoveTo(IStateVertexPresentation presentation, UCompositeState state) {
        Object vertex = presentation.getModel();
        // Walks outward from the state through its containers; a null state allows the move.
        for (UCompositeState s = state; s != null; s = s.getContainer()) {
            if (s == vertex) {
                return false;
            }
        }
        return true;
    }

    /** A move snaps to the grid unless Alt is held. */
    public static boolean isGridSnapEnabled(MouseEvent event) {
        return !event.isAltDown();
    }

    /** What to add to a move across so the moved bounds' left edge lies on the grid (none without a grid). */
    public static double snapDeltaX(Rectangle2d bounds, double delta, Object grid) {
        // The grid is an Object; anything that is not GridSettings, null included, means no snap.
        if (!(grid instanceof GridSettings)) {
            return 0;
        }
        double x = bounds.x + delta;
        // The snap is measured at the moved left edge. With x 13 and delta 4 the edge is at 17; if
        // the grid snaps 17 to 20, this returns 3.
        return ((GridSettings) grid).snapX(x) - x;
    }

    /** What to add to a move down so the moved bounds' top edge lies on the grid (none without a grid). */
    public static double snapDeltaY(Rectangle2d bounds, double delta, Object grid) {
        if (!(grid instanceof GridSettings)) {
            return 0;
        }
        double y = bounds.y + delta;
        return ((GridSettings) grid).snapY(y) - y;
    }

    /** From the point to the nearest grid point (none without a grid). */
    public static Vec2d gridOffset(Pnt2d point, Object grid) {
        if (!(grid instanceof GridSettings)) {
            // A new zero vector each call, so callers may change it.
            return new Vec2d(0, 0);
        }
        GridSettings g = (GridSettings) grid;
        return new Vec2d(g.snapX(point.x) - point.x, g.snapY(point.y) - point.y);
    }

    /** A left-button mouse event at the model point, standing for the key event. */
    public static MouseEvent toMouseEvent(KeyEvent event, CoordinateConverter converter, Pnt2d point) {
        // The event is a drag with button 1 held and marked once, so the drag handlers take the
        // key move as one drag step. The key event's source must be a Component.
        return new MouseEvent((Component) event.getSource(), MouseEvent.MOUSE_DRAGGED, event.getWhen(),
                (event.getModifiersEx() & ~InputEvent.BUTTON1_DOWN_MASK) | InputEvent.BUTTON1_DOWN_MASK,
                (int) Math.round(converter.toViewX(point.x)), (int) Math.round(converter.toViewY(point.y)),
                1, false, MouseEvent.BUTTON1);
    }
}
