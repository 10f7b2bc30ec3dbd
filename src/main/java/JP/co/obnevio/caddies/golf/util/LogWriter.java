package JP.co.obnevio.caddies.golf.util;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * Writes a log line by line to a writer, flushing each line.
 */
public class LogWriter {
    private final PrintWriter out;

    public LogWriter(Writer writer) {
        // With auto-flush on, every println reaches the writer at once.
        out = new PrintWriter(writer, true);
    }

    public void writeLine(String line) {
        out.println(line);
    }

    /**
     * This also closes the writer given to the constructor.
     */
    public void close() {
        out.close();
    }
}
