package JP.co.obnevio.caddies.golf.util;

import java.awt.Toolkit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * How internal errors are reported: logged, or thrown where {@link #throwOnError} is set (as in
 * tests and batch runs).
 */
public final class ErrorSettings {
    private static final Logger logger = LoggerFactory.getLogger(ErrorSettings.class);

    /** Whether reported errors are thrown instead of only logged. */
    public static boolean throwOnError;

    private ErrorSettings() {
    }

    /**
     * With throwOnError set, this throws IllegalStateException and nothing is logged. Otherwise it
     * logs at error level and returns.
     */
    public static void reportError(String message) {
        if (throwOnError) {
            throw new IllegalStateException(message);
        }
        logger.error(message);
    }

    /** Tells the user, by a beep, that the action is not possible here. */
    public static void alert() {
        Toolkit.getDefaultToolkit().beep();
    }
}
