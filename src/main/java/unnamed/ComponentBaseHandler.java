package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Base of the writers of classifier boxes (components, nodes, use cases, requirements, test
 * cases): a label with a size. Subclasses may write their start tag in another way through
 * {@link #writeStartElement}.
 */
public class ComponentBaseHandler extends RectPresentationHandler {

    public ComponentBaseHandler() {
    }

    public ComponentBaseHandler(ILabelPresentation presentation) {
        super(presentation);
        elementName = "ComponentPresentation";
    }

    /** Registers the rules of a classifier box written under the name: base, size and label. */
    public static void addComponentRules(String name) {
        registerBaseRules(name);
        if (once("component:" + name)) {
            RectPresentationHandler.addSizeRules(name);
            PresentationHandler.registerPropertyRules(name);
        }
    }

    public static void addComponentBaseRules(String name) {
        addComponentRules(name);
    }

    public static void registerComponent(String name) {
        addComponentRules(name);
    }

    @Override
    public void writeElement() throws SAXException {
        writeStartElement();
    }

    /** Writes the start tag with the attributes, then the body. */
    public void writeStartElement() throws SAXException {
        super.writeElement();
    }

    @Override
    public void writeEndElement() throws SAXException {
        super.writeEndElement();
    }

    @Override
    protected void addAttributes(AttributesImpl atts) {
        super.addAttributes(atts);
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
        addLabelAttributes(atts);
    }

    @Override
    public void writeBody() throws SAXException {
        super.writeBody();
    }

    @Override
    protected void writeChildren() throws SAXException {
        super.writeChildren();
    }
}
