package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Base of the XMI element writers: an element named {@link #elementName} in the UML namespace,
 * its attributes from {@link #addAttributes} and its children from {@link #writeElements}.
 */
public abstract class BaseWriter {
    /** UML namespace. */
    protected static final String UML = XmiWriter.UML;

    /** the XMI element name. */
    public String elementName = null;

    /** the element written, or null. */
    protected Object element = null;

    protected BaseWriter() {
    }

    protected BaseWriter(Object element) {
        this.element = element;
    }

    /** Writes the whole element. */
    public void writeContent() throws SAXException {
        writeElement(element, elementName);
    }

    /** Writes the element under the name: start tag with attributes, children, end tag. */
    public void writeElement(Object element, String name) throws SAXException {
        // writeId runs before the attributes are collected, so an override can prepare the id that
        // addAttributes reads.
        writeId();
        AttributesImpl atts = new AttributesImpl();
        addAttributes(atts);
        XmiWriter.startElement(UML, name, atts);
        // Children are written between the start and end tags, so writeElements must leave this
        // element open.
        writeElements();
        XmiWriter.endElement(UML, name);
    }

    /** Writes only a reference to the element: {@code <UML:Name xmi.idref="id"/>}. */
    public void writeReference() throws SAXException {
        AttributesImpl atts = new AttributesImpl();
        // A reference carries only xmi.idref, under the same element name as the full element.
        XmiWriter.addAttribute(atts, "xmi.idref", getId());
        XmiWriter.writeEmptyElement(UML, elementName, atts);
    }

    /** The id written for the element. */
    protected String getId() {
        if (element instanceof UElement) {
            return ((UElement) element).getId();
        }
        // An object that is not a UML element gets its identity hash as id. The value holds for
        // the object within this run but differs between runs, and two objects may share one.
        return String.valueOf(System.identityHashCode(element));
    }

    /** Prepares the id of the element before it is written. */
    protected void writeId() {
    }

    /** Adds the attributes of the element. */
    protected void addAttributes(AttributesImpl atts) {
    }

    /** Writes the children of the element. */
    public void writeElements() throws SAXException {
    }
}
