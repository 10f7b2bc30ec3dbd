package unnamed;

import java.awt.Color;

/**
 * A colour that a figure draws with (made as a BasicColorHandler). The figures also take a colour by palette index (a byte);
 * {@link #forIndex(int)} turns such an index into its handler.
 */
public abstract class ColorHandler {

    /** The palette of the index colours; index 0 draws nothing where it fills. */
    private static final Color[] PALETTE = {
        Color.BLACK, Color.BLACK, Color.BLACK, new Color(0, 102, 255), new Color(255, 0, 0),
        new Color(255, 153, 0), Color.GRAY, Color.BLACK, Color.LIGHT_GRAY, Color.DARK_GRAY,
        new Color(0, 153, 0), new Color(204, 0, 0)
    };

    /**
     * One handler per palette slot, made on first use; the array has the same length as PALETTE.
     */
    private static final ColorHandler[] HANDLERS = new ColorHandler[PALETTE.length];

    private final Color color;

    public ColorHandler(Color color) {
        this.color = color;
    }

    /** The handler of a palette index; an index out of the palette gives black. */
    public static ColorHandler forIndex(int index) {
        // Out-of-range indices fall back to slot 0, which is black. Both -1 and 12 give it.
        if (index < 0 || index >= PALETTE.length) {
            index = 0;
        }
        // Locked so that two threads never make two handlers for one slot. Each slot hands out the
        // same object every time.
        synchronized (HANDLERS) {
            if (HANDLERS[index] == null) {
                HANDLERS[index] = new BasicColorHandler(PALETTE[index]);
            }
            return HANDLERS[index];
        }
    }

    /** A handler for a colour given as ColorHandler, Color, palette index (Number) or null. */
    public static ColorHandler of(Object value) {
        // A handler is returned as it is, and null stays null.
        if (value == null || value instanceof ColorHandler) {
            return (ColorHandler) value;
        }
        if (value instanceof Color) {
            // A Color makes a new handler on each call, unlike a palette index; equals still
            // matches them by colour.
            return new BasicColorHandler((Color) value);
        }
        if (value instanceof Number) {
            // intValue truncates, so 3.7 gives slot 3.
            return forIndex(((Number) value).intValue());
        }
        throw new IllegalArgumentException("not a colour: " + value);
    }

    public Color getColor() {
        return color;
    }

    public int getRed() {
        return color.getRed();
    }

    public int getGreen() {
        return color.getGreen();
    }

    public int getBlue() {
        return color.getBlue();
    }

    @Override
    public boolean equals(Object o) {
        // Equal by colour alone, whatever the subclass. A ColorStyle and a ColorValue of one
        // colour are equal.
        return o instanceof ColorHandler && color.equals(((ColorHandler) o).color);
    }

    @Override
    public int hashCode() {
        return color.hashCode();
    }
}
