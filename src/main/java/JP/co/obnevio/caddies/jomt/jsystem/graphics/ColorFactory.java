/*
 * Hands out one shared Color per red, green and blue triple, keeping each one made in a map for
 * the life of the program; getColor is synchronized because the map is a plain HashMap.
 */
package JP.co.obnevio.caddies.jomt.jsystem.graphics;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared colour objects: one instance per RGB value.
 */
public class ColorFactory {

    private static final Map<Integer, Color> colors = new HashMap<Integer, Color>();

    private ColorFactory() {
    }

    public static synchronized Color getColor(int red, int green, int blue) {
        // Packs the three parts into one key, e.g. (255, 128, 0) gives 0xFF8000.
        Integer rgb = Integer.valueOf((red << 16) | (green << 8) | blue);
        Color color = colors.get(rgb);
        if (color == null) {
            color = new Color(red, green, blue);
            colors.put(rgb, color);
        }
        return color;
    }
}
