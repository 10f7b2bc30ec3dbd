package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;

import java.awt.event.KeyEvent;

import unnamed.GridSettings;

/**
 * The arrow-key moves that follow the grid: an arrow moves the anchor to the next grid line in
 * its direction, or by one unit where no grid is shown.
 */
public final class GridKeyMove {

    private GridKeyMove() {
    }

    /** Arrow keys follow the grid unless Alt is held (as a mouse move does). */
    public static boolean isGridMove(KeyEvent event) {
        return !event.isAltDown();
    }

    /** From the anchor to the next grid line in the direction of the arrow key. */
    public static Vec2d getGridDelta(KeyEvent event, Pnt2d anchor, GridSettings grid) {
        Vec2d delta = new Vec2d(0, 0);
        // Left and right exclude each other, as do up and down, but one event can move along both
        // axes.
        if (ArrowKeys.isLeft(event)) {
            // With no grid shown the move is one unit.
            delta.x = grid == null ? -1 : next(anchor.x, grid.getIntervalX(), -1) - anchor.x;
        } else if (ArrowKeys.isRight(event)) {
            delta.x = grid == null ? 1 : next(anchor.x, grid.getIntervalX(), 1) - anchor.x;
        }
        if (ArrowKeys.isUp(event)) {
            delta.y = grid == null ? -1 : next(anchor.y, grid.getIntervalY(), -1) - anchor.y;
        } else if (ArrowKeys.isDown(event)) {
            delta.y = grid == null ? 1 : next(anchor.y, grid.getIntervalY(), 1) - anchor.y;
        }
        return delta;
    }

    /** The first grid line strictly beyond the value in the direction (1 or -1). */
    private static double next(double value, double interval, int direction) {
        // The small offset keeps a value lying on a line from counting as beyond it. With interval
        // 10, 20 moving right gives 30 and moving left gives 10, and 23 moving right gives 30. The
        // interval must not be zero.
        double line = direction > 0 ? Math.floor(value / interval + 1e-9) + 1 : Math.ceil(value / interval - 1e-9) - 1;
        return line * interval;
    }
}
