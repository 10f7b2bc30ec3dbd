package unnamed;

import java.awt.Graphics2D;

/**
 * Something a diagram canvas draws under its elements, such as the grid. It draws in model
 * coordinates: the graphics is already scaled and moved by the canvas's converter.
 */
public interface CanvasItem {

    /**
     * Called before the elements are painted, so anything drawn here lies beneath them.
     */
    void paint(Graphics2D g, CoordinateConverter converter);
}
