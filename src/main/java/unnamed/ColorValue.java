package unnamed;

import java.awt.Color;

/**
 * A colour value handed to a command that sets it on presentations.
 */
public class ColorValue extends ColorHandler {

    /**
     * Equality comes from ColorHandler, by colour only and not by class.
     */
    public ColorValue(Color color) {
        super(color);
    }
}
