package JP.co.obnevio.caddies.jomt.jmodel;

import unnamed.ColorHandler;

/**
 * The colours registered for stereotypes (see ColorSettings).
 */
public class StereotypeColorTable {

    /**
     * This only delegates; the table holds no colours of its own.
     */
    public static ColorHandler getColor(String stereotype) {
        return ColorSettings.getStereotypeColor(stereotype);
    }
}
