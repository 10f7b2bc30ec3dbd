package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writer of a dependency in the XMI for Rose: {@link #writeStart} opens the element, into which a
 * subclass may write more; the clients, suppliers and other children follow, and the end tag
 * closes whatever was left open inside.
 */
public class DependencyWriter extends BaseElement {
    public XmiWriter2 xmlWriter = new XmiWriter2();

    public DependencyWriter(UUsage usage) {
        super(usage);
        // Here usages are written under the name Dependency, unlike DependencyElement, which
        // writes Usage.
        elementName = "Dependency";
    }

    @Override
    public void writeContent() throws SAXException {
        writeStart();
        writeElements();
        // The start tag goes through xmlWriter and the end tag through XmiWriter; both must reach
        // the same output for the element to balance.
        XmiWriter.endElement(UML, elementName);
    }

    /** Opens the element with its attributes. */
    public void writeStart() throws SAXException {
        writeId();
        AttributesImpl atts = new AttributesImpl();
        addAttributes(atts);
        xmlWriter.startElement(UML, elementName, atts);
    }
}
