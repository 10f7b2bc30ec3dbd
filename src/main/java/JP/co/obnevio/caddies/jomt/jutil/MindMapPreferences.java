package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mind-map styles: the bundled styles (mindmap_style.properties), the items a style sets
 * (mindmap_style.built_in.template) and the style applied to new mind maps
 * (mindmap_style.applied), which the user may change; the user's values are kept in
 * mindmap_style.properties of the user configuration folder.
 */
public class MindMapPreferences {

    private static final Logger logger = LoggerFactory.getLogger(MindMapPreferences.class);

    static final String FILE_NAME = "mindmap_style.properties";

    private static MindMapPreferences instance;

    private final Properties defaults = AppContext2.loadResource("mindmap_style");
    /**
     * A lookup gets the user's value where there is one and the bundled one otherwise.
     */
    private final Properties values = new Properties(defaults);

    private MindMapPreferences() {
        File file = userFile();
        // A missing or unreadable user file leaves the bundled values in effect; read errors are
        // only logged.
        if (file != null && file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                logger.warn("mind-map styles could not be read: " + file, e);
            }
        }
    }

    /**
     * Created once, on first use; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized MindMapPreferences getInstance() {
        if (instance == null) {
            instance = new MindMapPreferences();
        }
        return instance;
    }

    private static File userFile() {
        String dir = AppContext2.getUserConfigDir();
        return dir == null ? null : new File(dir, FILE_NAME);
    }

    public synchronized void setValue(String key, String value) {
        values.setProperty(key, value);
    }

    /** The value, the bundled one where the user has set none; null for an unknown key. */
    public synchronized String getStringWithDefault(String key) {
        return values.getProperty(key);
    }

    /** The items of a list value ("a,b,c"). */
    public String[] getTemplateItems(String key) {
        String list = getStringWithDefault(key);
        // " a , b,c " gives [a, b, c]. A missing or blank value gives an empty array, never null.
        return list == null || list.trim().length() == 0 ? new String[0] : list.trim().split("\\s*,\\s*");
    }

    public String getAppliedTemplate() {
        return getStringWithDefault("mindmap_style.applied");
    }

    /** Writes the user's values (the comment heads the file). */
    public synchronized void store(Object comment) {
        File file = userFile();
        if (file == null) {
            return;
        }
        // Only values that differ from the bundled ones are written. A value set back to the
        // bundled one drops out of the file. stringPropertyNames also yields the bundled keys.
        Properties own = new Properties();
        for (String key : values.stringPropertyNames()) {
            if (!values.getProperty(key).equals(defaults.getProperty(key))) {
                own.setProperty(key, values.getProperty(key));
            }
        }
        // The user configuration folder is created if needed. A write failure is only logged, and
        // the values in memory stay as set.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            own.store(out, comment == null ? null : comment.toString());
        } catch (IOException e) {
            logger.warn("mind-map styles could not be written: " + file, e);
        }
    }
}
