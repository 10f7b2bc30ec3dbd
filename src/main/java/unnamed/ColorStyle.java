package unnamed;

import java.awt.Color;

/**
 * The colour of a feedback figure, such as the selection rectangle.
 */
public class ColorStyle extends ColorHandler {

    /**
     * Equality comes from ColorHandler, by colour only and not by class.
     */
    public ColorStyle(Color color) {
        super(color);
    }
}
