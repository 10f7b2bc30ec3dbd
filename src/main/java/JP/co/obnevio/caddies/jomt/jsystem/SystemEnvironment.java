package JP.co.obnevio.caddies.jomt.jsystem;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BasicColorHandler;
import unnamed.ColorHandler;

/**
 * The user settings store (the "ViewList"): defaults from the bundled view_list.properties, the
 * user's own values from view_list.properties in the user config directory. One store serves the
 * whole program, so every instance and the static accessors share it.
 */
public class SystemEnvironment {

    private static final Logger logger = LoggerFactory.getLogger(SystemEnvironment.class);

    static final String FILE_NAME = "view_list.properties";

    private static final Properties defaults = new Properties();
    /**
     * Chained to defaults: getProperty falls back to the default value when the user has not set a
     * key.
     */
    private static final Properties values = new Properties(defaults);
    /**
     * Read and written only under the class lock.
     */
    private static boolean loaded = false;

    public SystemEnvironment() {
        ensureLoaded();
    }

    private static synchronized void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    /** Reads the defaults, then the user's file over them. */
    public static synchronized void load() {
        // Set before reading, so a failed read is not retried on the next access. Call load()
        // again to reread.
        loaded = true;
        // Clearing both lets load() start over from the current files. Values set but not saved
        // are lost.
        defaults.clear();
        values.clear();
        defaults.putAll(AppContext2.loadResource("view_list"));
        File file = getUserFile();
        if (file != null && file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                logger.warn("user settings could not be read: " + file, e);
            }
        }
    }

    /** Writes the values that differ from the defaults into the user's file. */
    public static synchronized void save() {
        ensureLoaded();
        File file = getUserFile();
        if (file == null) {
            return;
        }
        Properties own = new Properties();
        // stringPropertyNames also lists the keys that only the defaults hold.
        for (String key : values.stringPropertyNames()) {
            String value = values.getProperty(key);
            // A value equal to its default is left out of the file. A default changed in a later
            // bundle then reaches the user.
            if (!value.equals(defaults.getProperty(key))) {
                own.setProperty(key, value);
            }
        }
        // The parent is never null, because the file was built inside the config folder.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // The whole file is rewritten. Keys that were removed or reset to their default
            // disappear from it.
            own.store(out, null);
        } catch (IOException e) {
            logger.warn("user settings could not be written: " + file, e);
        }
    }

    private static File getUserFile() {
        String dir = AppContext2.getUserConfigDir();
        return dir == null ? null : new File(dir, FILE_NAME);
    }

    public static synchronized String getString(String key) {
        ensureLoaded();
        return values.getProperty(key);
    }

    public static boolean getBoolean(String key) {
        // Spaces are trimmed. Anything but "true" in any case, including an unset key, gives
        // false.
        return Boolean.parseBoolean(trim(getString(key)));
    }

    /** The value as a number; a missing or malformed value falls back to the default. */
    public static int getInt(String key) {
        try {
            // Integer.parseInt(null) also throws NumberFormatException, so an unset key falls back
            // to the default. If the default is unset too, the result is 0.
            return Integer.parseInt(trim(getString(key)));
        } catch (NumberFormatException e) {
            return getDefaultInt(key);
        }
    }

    /** The value of the bundled defaults, whatever the user has set. */
    public static synchronized String getDefaultValue(String key) {
        ensureLoaded();
        return defaults.getProperty(key);
    }

    public static int getDefaultInt(String key) {
        try {
            return Integer.parseInt(trim(getDefaultValue(key)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A stored secret such as a proxy password; never null. */
    public static String getSecret(String key) {
        String value = getString(key);
        // "" replaces null, so callers can use the value without a null check.
        return value == null ? "" : value;
    }

    /** A colour stored as #RRGGBB (or a decimal RGB number); null when unset. */
    public static ColorHandler getColor(String key) {
        String value = trim(getString(key));
        if (value == null || value.length() == 0) {
            return null;
        }
        try {
            // Color.decode takes "#FF0000", "0xFF0000" or a plain number. A leading 0 reads the
            // number as octal.
            return new BasicColorHandler(Color.decode(value));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The colour of the ER entity type of that name (er.entity.type.name.N / .color.N). */
    public static ColorHandler getColorByName(String name) {
        // The indices must run 0, 1, 2, … without gaps; the search stops at the first missing one.
        // With duplicate names, the lowest index wins.
        for (int i = 0; getString("er.entity.type.name." + i) != null; i++) {
            if (getString("er.entity.type.name." + i).equals(name)) {
                return getColor("er.entity.type.color." + i);
            }
        }
        return null;
    }

    /** Whether the menus show the items of the other editions (key menu.extra_visible). */
    public static boolean isExtraMenuVisible() {
        return getBoolean("menu.extra_visible");
    }

    public static synchronized void setString(String key, String value) {
        ensureLoaded();
        if (value == null) {
            // Removing the user's value makes the key read its bundled default again, not null.
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
    }

    public static void setBoolean(String key, boolean value) {
        setString(key, String.valueOf(value));
    }

    public static void setInt(String key, int value) {
        setString(key, String.valueOf(value));
    }

    private static String trim(String value) {
        return value == null ? null : value.trim();
    }
}
