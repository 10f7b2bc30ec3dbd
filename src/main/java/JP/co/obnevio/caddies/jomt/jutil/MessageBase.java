package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Requests to the product's web service: form parameters are posted, the answer is an XML
 * document.
 */
public class MessageBase {

    private static final Logger logger = LoggerFactory.getLogger(MessageBase.class);

    /** Connect and read timeout in milliseconds. */
    public static int timeout = 30000;

    /** Writes the message of the key (of the prefix's store) to the log. */
    public static void logMessage(String prefix, String key) {
        logger.info(MessageDialogs.getMessageOrDefault(prefix, key));
    }

    /**
     * Sends the parameters to the URL (POST, or GET with a query string when post is false) and
     * parses the answer.
     */
    public static Document requestDocument(String url, Map params, boolean post) throws IOException {
        StringBuilder query = new StringBuilder();
        // Parameters come in the map's iteration order. Keys and values go through String.valueOf
        // and UTF-8 form encoding, so {a=1, b=x y} gives "a=1&b=x+y" and a null value is sent as
        // "null".
        for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                 .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        // GET gets a query string only when there are parameters. POST leaves the URL as given and
        // sends the query as the body.
        URL target = new URL(post || query.length() == 0 ? url : url + "?" + query);
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        if (post) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(query.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // An HTTP error status makes getInputStream throw an IOException. Parser errors are
        // wrapped in an IOException too, so callers handle one type, and the connection is
        // disconnected in every case.
        try (InputStream in = connection.getInputStream()) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }
}
