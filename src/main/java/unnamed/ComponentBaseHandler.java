package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import org.xml.sax.SAXException;

/**
 * Base of the writers of classifier boxes (components, nodes, use cases, requirements, test
 * cases): a label with a size. Subclasses may write their start tag in another way through
 * {@link #writeStartElement}.
 */
public class ComponentBaseHandler extends BasePresentationHandler {

    public ComponentBaseHandler() {
    }

    public ComponentBaseHandler(ILabelPresentation presentation) {
        super(presentation);
        elementName = "ComponentPresentation";
    }

    @Override
    public void writeElement() throws SAXException {
        writeStartElement();
    }

    /** Writes the start tag with the attributes, then the body. */
    public void writeStartElement() throws SAXException {
        super.writeElement();
    }
}
