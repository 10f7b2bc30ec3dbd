/*
 * Times named sections with System.nanoTime and writes debug lines through an SLF4J logger. start
 * records a time per name, and stop removes it and logs the elapsed milliseconds.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * 処理の区切りと経過時間をロガーに書く補助です。start で名前付きの区間を始め、stop でその区間の
 * 経過時間（ミリ秒）を書きます。log と trace はそのまま書きます。書くのはデバッグ（trace は
 * トレース）が有効なときだけです。
 */
public class LoggerAdapter {

    private final Logger logger;

    /**
     * A second start under the same name overwrites the first time.
     */
    private final Map<String, Long> started = new HashMap<String, Long>();

    public LoggerAdapter(Logger logger) {
        this.logger = logger;
    }

    public void start(String name) {
        started.put(name, Long.valueOf(System.nanoTime()));
        if (logger.isDebugEnabled()) {
            logger.debug("{} started", name);
        }
    }

    public void stop(String name) {
        Long begin = started.remove(name);
        if (logger.isDebugEnabled()) {
            // A stop without a start logs -1. For example, 2,500,000 ns logs 2 ms.
            long millis = begin == null ? -1 : (System.nanoTime() - begin.longValue()) / 1000000L;
            logger.debug("{} finished in {} ms", name, Long.valueOf(millis));
        }
    }

    public void log(String message) {
        if (logger.isDebugEnabled()) {
            logger.debug(message);
        }
    }

    public void trace(String message) {
        if (logger.isTraceEnabled()) {
            logger.trace(message);
        }
    }
}
