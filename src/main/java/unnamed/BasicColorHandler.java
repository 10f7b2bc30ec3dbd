package unnamed;

import java.awt.Color;

/**
 * A plain colour handler for one colour.
 */
public class BasicColorHandler extends ColorHandler {

    public BasicColorHandler(Color color) {
        // Holds a single fixed colour; its behaviour comes from ColorHandler.
        super(color);
    }
}
