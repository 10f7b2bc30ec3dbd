package unnamed;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one colour handler per colour, so that figures and presentations share them.
 */
public class ColorStyleFactory {

    private static final ColorStyleFactory INSTANCE = new ColorStyleFactory();

    /** The colour that marks a fault, such as a cyclic reference of a mind-map topic. */
    private static final Color ALERT = new Color(255, 0, 0);

    /**
     * Keyed by Color equality, so equal colours share one handler.
     */
    private final Map<Color, ColorHandler> handlers = new HashMap<Color, ColorHandler>();

    public static ColorStyleFactory getInstance() {
        return INSTANCE;
    }

    /** The shared handler of a colour; null gives null. */
    public synchronized ColorHandler getColorHandler(Color color) {
        if (color == null) {
            return null;
        }
        ColorHandler handler = handlers.get(color);
        if (handler == null) {
            handler = new BasicColorHandler(color);
            handlers.put(color, handler);
        }
        return handler;
    }

    /**
     * This and the methods below all return the same shared handler, so fill and line colours are
     * not told apart.
     */
    public ColorHandler create(Color color) {
        return getColorHandler(color);
    }

    public ColorHandler createFillColor(Color color) {
        return getColorHandler(color);
    }

    public ColorHandler getColor(Color color) {
        return getColorHandler(color);
    }

    public ColorHandler getColorStyle(Color color) {
        return getColorHandler(color);
    }

    public ColorHandler getHandler(Color color) {
        return getColorHandler(color);
    }

    public ColorHandler getAlertStyle() {
        // The shared handler of pure red, the same object getColorHandler gives for that colour.
        return getColorHandler(ALERT);
    }

    public ColorHandler getBackgroundColor() {
        return getColorHandler(Color.WHITE);
    }
}
