/*
 * Singleton that writes the exceptions reported to it to this class's SLF4J logger at error level,
 * with a fixed message and the stack trace.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The log of the errors the program reports.
 */
public class ErrorLog {

    private static final Logger logger = LoggerFactory.getLogger(ErrorLog.class);

    private static final ErrorLog instance = new ErrorLog();

    private ErrorLog() {
    }

    public static ErrorLog getInstance() {
        return instance;
    }

    /**
     * Every exception gets the same message text; the throwable carries the detail.
     */
    public void logException(Throwable exception) {
        logger.error("error has occurred.", exception);
    }
}
