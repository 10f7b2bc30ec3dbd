package unnamed;

/**
 * A rectangle that marks a region, such as the area a guide shows.
 */
public class BoundedShape extends RectFigure {

    public BoundedShape(double x, double y, double w, double h) {
        // Only sets the bounds; drawing and behaviour come from RectFigure.
        super(x, y, w, h);
    }
}
