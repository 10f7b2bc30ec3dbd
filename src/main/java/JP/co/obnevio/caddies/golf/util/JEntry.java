package JP.co.obnevio.caddies.golf.util;

import java.io.Serializable;

/**
 * A key and its value, as read from a style property of a project file.
 */
public class JEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String value;

    /**
     * The no-argument constructor and the setters let bean-style readers fill an entry in. The key
     * and the value may each be null.
     */
    public JEntry() {
    }

    public JEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
