package unnamed;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Writer object of the model element savers: the same output as {@link XmiWriter}, with lists
 * written as a wrapper element ("Type.property") around their entries.
 */
public class XmiWriter2 {

    public void addAttribute(AttributesImpl atts, String name, String value) {
        XmiWriter.addAttribute(atts, name, value);
    }

    public void startElement(String namespace, String name, AttributesImpl atts) {
        XmiWriter.startElement(namespace, name, atts);
    }

    public void endElement(String namespace, String name) {
        XmiWriter.endElement(namespace, name);
    }

    /**
     * A list's wrapper element takes no attributes. Its entries are written between beginList and
     * endList, which must be given the same namespace and name.
     */
    public void beginList(String namespace, String name) {
        XmiWriter.startElement(namespace, name);
    }

    public void endList(String namespace, String name) {
        XmiWriter.endElement(namespace, name);
    }
}
