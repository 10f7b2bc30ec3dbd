package JP.co.obnevio.caddies.golf.util;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Read access to a set of resource properties: texts, settings and key bindings.
 */
public class PropertyStore {
    private final Properties properties;

    public PropertyStore() {
        this(new Properties());
    }

    public PropertyStore(Properties properties) {
        // The properties are used as they are, not copied, so later changes to them show here.
        this.properties = properties;
    }

    /** The value of the key, or null. */
    public String getString(String key) {
        // Properties.getProperty also searches the defaults of the properties.
        return properties.getProperty(key);
    }

    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    /** All keys, sorted. */
    public List<String> getKeys() {
        // stringPropertyNames leaves out entries whose key or value is not a String.
        List<String> keys = new ArrayList<>(properties.stringPropertyNames());
        Collections.sort(keys);
        return keys;
    }

    /**
     * The names directly below the prefix: for keys "p.a.label" and "p.b.label" under the prefix
     * "p", the names "a" and "b", in sorted order.
     */
    public String[] getKeys(String prefix) {
        String head = prefix + ".";
        // Keys arrive sorted and the set drops repeats, so "a" appears once for both "p.a.label"
        // and "p.a.icon".
        Set<String> names = new LinkedHashSet<>();
        for (String key : getKeys()) {
            // A key equal to "p." with nothing after it gives no name.
            if (key.startsWith(head) && key.length() > head.length()) {
                String rest = key.substring(head.length());
                int dot = rest.indexOf('.');
                names.add(dot < 0 ? rest : rest.substring(0, dot));
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * The key stroke bound to the key, in the form KeyStroke.getKeyStroke(String) reads, with the
     * word "shortcut" standing for the platform's menu modifier ("ctrl", or "meta" on macOS).
     */
    public String getShortcut(String key) {
        return getShortcut(key, true);
    }

    /** As {@link #getShortcut(String)}, with the word "shortcut" left as written if not platform. */
    public String getShortcut(String key, boolean platform) {
        String value = getString(key);
        // With platform false, the raw value comes back with "shortcut" still in it.
        if (value == null || !platform) {
            return value;
        }
        // For example, "shortcut S" becomes "ctrl S", or "meta S" where the menu modifier is meta.
        // Every occurrence is replaced.
        return value.replace("shortcut", menuModifier());
    }

    private static String menuModifier() {
        try {
            int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
            // Any mask other than META alone counts as ctrl.
            return mask == InputEvent.META_DOWN_MASK ? "meta" : "ctrl";
        } catch (java.awt.HeadlessException e) {
            return "ctrl";
        }
    }
}
