package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writer of an element that is no model element (a residence, say) in the XMI for Rose: its id
 * comes from the export's id manager and is released once the element is written.
 */
public class ElementWriter extends BaseWriter {
    public XmiWriter xmlWriter = new XmiWriter();
    /** the ids of the export. */
    public XmiElementSaver idManager = ClassNameRules.xmiSaver != null
            ? ClassNameRules.xmiSaver : new XmiElementSaver(false);

    @Override
    public void writeContent() throws SAXException {
        AttributesImpl atts = new AttributesImpl();
        addAttributes(atts);
        // The attributes are gathered before the start tag is written, because they go out with
        // it.
        XmiWriter.startElement(UML, elementName, atts);
        writeContents();
        XmiWriter.endElement(UML, elementName);
        // Called after the end tag, so the id stays known while the children are written.
        releaseId();
    }

    /** Writes the children of the element. */
    public void writeContents() throws SAXException {
    }

    @Override
    protected void addAttributes(AttributesImpl atts) {
    }

    /** Forgets the id made for the element. */
    protected void releaseId() {
    }

    /** Writes a reference to the element under the name. */
    public void writeAsReference(UElement target, String name) {
        AttributesImpl atts = new AttributesImpl();
        // The id comes from the export's id manager rather than from the target itself.
        XmiWriter.addAttribute(atts, "xmi.idref", idManager.makeId(target));
        XmiWriter.writeEmptyElement(UML, name, atts);
    }
}
