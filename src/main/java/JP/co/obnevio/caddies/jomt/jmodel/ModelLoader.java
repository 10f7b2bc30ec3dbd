package JP.co.obnevio.caddies.jomt.jmodel;

import org.xml.sax.InputSource;

/**
 * Reads a model from a document (XMI) into a store: the store's root is its load target.
 */
public interface ModelLoader {
    void setLoadTarget(Object target);

    void reset();

    /** Reads the document and returns the name of the model read. */
    String load(InputSource source) throws java.io.IOException, org.xml.sax.SAXException;
}
