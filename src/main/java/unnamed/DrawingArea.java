package unnamed;

/**
 * The area a diagram is drawn on, in view pixels; a Swing canvas is one as it stands
 * (its getWidth and getHeight).
 */
public interface DrawingArea {

    /**
     * Read on each call, so it follows any resizing of the area.
     */
    int getWidth();

    int getHeight();
}
