package JP.co.obnevio.caddies.jomt.jmodel;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * A change that a store applies to itself as a whole (JomtEntityStore.applyOperation).
 */
public interface StoreOperation {
    /**
     * The change is applied to the whole store and may fail with I/O or XML parse errors.
     */
    void apply(JomtEntityStore store) throws IOException, SAXException;
}
