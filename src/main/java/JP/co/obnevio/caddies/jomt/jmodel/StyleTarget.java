package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Map;

/**
 * What takes styles (font, colours, ...) under style keys: a presentation, or the root
 * presentation that holds the project's defaults.
 */
public interface StyleTarget {
    boolean isSupportedStyleKey(String key);

    Map getStyleMap();

    String getStyleMapFromKey(String key);

    /**
     * Values are strings; the boolean switches of the presentations are stored as "true" or
     * "false".
     */
    void addStyleMap(String key, String value);

    void removeStyleMap(String key);
}
