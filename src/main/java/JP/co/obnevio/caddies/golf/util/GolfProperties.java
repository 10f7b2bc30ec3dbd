package JP.co.obnevio.caddies.golf.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Properties read from a settings file, with the conversions of their values that the settings
 * classes use.
 */
public class GolfProperties extends java.util.Properties {
    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(GolfProperties.class);

    /** Reads the file if it exists; a missing or unreadable file leaves the properties as they are. */
    public void load(String path) {
        // A null path or a directory counts as a missing file rather than an error.
        if (path == null || !new File(path).isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(path)) {
            load(in);
        } catch (IOException e) {
            logger.warn("properties could not be read: {}", path, e);
        }
    }

    public String getString(String key) {
        return getProperty(key);
    }

    /**
     * The value is trimmed first, so " 42 " reads as 42. A null value or non-numeric text throws.
     */
    public int parseInt(String value) {
        return Integer.parseInt(value.trim());
    }

    /**
     * The value is trimmed as in parseInt, so a null value or non-numeric text throws here too.
     */
    public double parseDouble(String value) {
        return Double.parseDouble(value.trim());
    }

    /** "true" or "false", in any case; a missing value (null) is false; anything else is an IllegalArgumentException. */
    public boolean toBoolean(String value) {
        if (value == null) {
            return false;
        }
        // The value is trimmed before comparing, so " TRUE " reads as true.
        if ("true".equalsIgnoreCase(value.trim())) {
            return true;
        }
        if ("false".equalsIgnoreCase(value.trim())) {
            return false;
        }
        throw new IllegalArgumentException("not a boolean: " + value);
    }
}
