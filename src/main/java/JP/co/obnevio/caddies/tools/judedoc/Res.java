/*
 * Sends document-generation messages to an SLF4J logger at error, warn and info levels. It has
 * only static methods and a private constructor.
 */
package JP.co.obnevio.caddies.tools.judedoc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ドキュメント生成のメッセージを出力します。
 */
class Res {

    private static final Logger LOG = LoggerFactory.getLogger(Res.class);

    private Res() {
    }

    static void printError(String message) {
        LOG.error(message);
    }

    static void printWarning(String message) {
        LOG.warn(message);
    }

    static void printNotice(String message) {
        LOG.info(message);
    }
}
