package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.awt.Color;
import java.util.Properties;

import unnamed.ColorHandler;
import unnamed.ColorStyleFactory;

/**
 * The default colours of the diagram elements, as the bundled colour settings give them
 * ("key=#RRGGBB"), and the colours registered for stereotypes ("stereotype.color.NAME").
 */
public class ColorSettings {

    private static Properties settings;

    /**
     * Loaded once on first use and kept; synchronized so two threads never both load it.
     */
    private static synchronized Properties settings() {
        if (settings == null) {
            settings = AppContext2.loadResource("color");
        }
        return settings;
    }

    public static String getString(String key) {
        return settings().getProperty(key);
    }

    /** The colour under the key; null when the key is missing or not a colour. */
    public static ColorHandler getColor(String key) {
        String value = getString(key);
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        try {
            // The value is trimmed first, so spaces round "#RRGGBB" in the file still decode.
            return ColorStyleFactory.getInstance().getColorHandler(Color.decode(value.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The colour registered for a stereotype; null for none. */
    public static ColorHandler getStereotypeColor(String stereotype) {
        return getColor("stereotype.color." + stereotype);
    }
}
