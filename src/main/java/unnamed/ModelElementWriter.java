package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jutil.ModelVersionMode;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A writer of the XMI for Rose, for a model element or for the diagram element of a presentation.
 * A model element is written as an element of {@link #elementName} with the attributes of
 * {@link #addAttributes} and the children of {@link #writeContents}. A diagram element gives its
 * geometry and style; on import it builds the presentation of its subject at the element's place.
 */
public class ModelElementWriter extends AbstractDiagramElement {
    /** factor between model and written coordinates. */
    private static final double SCALE = 3.0;

    public XmiWriter xmlWriter = new XmiWriter();
    /** the ids of the export. */
    public XmiElementSaver idManager = xmiSaver != null ? xmiSaver : new XmiElementSaver(false);
    /** whether the qualifiers of association ends are written. */
    public boolean exportQualifiers = true;

    /** the model element written, or null for a diagram element. */
    private UElement element = null;

    public ModelElementWriter(Object element) {
        // Only a presentation reaches the diagram element base; for anything else it gets null.
        super(element instanceof IUPresentation ? (IUPresentation) element : null);
        // A UElement makes this a model element writer. Otherwise element stays null and every
        // write step goes to the base class.
        if (element instanceof UElement) {
            this.element = (UElement) element;
        }
    }

    /**
     * Import side: createPresentation builds a use case presentation from this use case and Rose
     * diagram element.
     */
    public ModelElementWriter(UUseCase useCase, XMIRoseDiagramElementObject diagramElement) {
        this.model = useCase;
        this.diagramElement = diagramElement;
    }

    /** Whether the model is written for an older reader: then bodies are left empty. */
    public boolean isCompatibilityMode() {
        // True whenever the new model format is off.
        return !ModelVersionMode.isNewFormat();
    }

    @Override
    protected void addAttributes(AttributesImpl attributes) {
        // A diagram element writes only its presentation's id.
        if (element == null && presentation != null) {
            XmiWriter.addAttribute(attributes, "xmi.id", presentation.getId());
        }
        if (element != null) {
            // A model element takes its id from idManager, not from the element.
            XmiWriter.addAttribute(attributes, "xmi.id", idManager.makeId(element));
            // No name attribute is written when the element has no name string.
            if (element.getNameString() != null) {
                XmiWriter.addAttribute(attributes, "name", element.getNameString());
            }
        }
    }

    @Override
    public void writeElement() throws SAXException {
        // All three write steps send a diagram element to the base class, so start, contents and
        // end always come from the same side.
        if (element == null) {
            super.writeElement();
            return;
        }
        AttributesImpl attributes = new AttributesImpl();
        addAttributes(attributes);
        // Opened under the UML namespace with elementName; writeEndElement closes this same pair.
        XmiWriter.startElement(XmiWriter.UML, elementName, attributes);
    }

    @Override
    public void writeSubElements() throws SAXException {
        if (element == null) {
            super.writeSubElements();
            return;
        }
        writeContents();
    }

    @Override
    public void writeEndElement() throws SAXException {
        if (element == null) {
            super.writeEndElement();
            return;
        }
        XmiWriter.endElement(XmiWriter.UML, elementName);
    }

    /** Writes the children of the model element: its tagged values. */
    public void writeContents() throws SAXException {
        if (element instanceof UModelElement) {
            // Tagged values are written in full inside ModelElement.taggedValue, not as
            // references.
            writeOwnedElements(((UModelElement) element).getTaggedValue(), XmiWriter.UML, "ModelElement", "taggedValue");
        }
    }

    /** Writes the elements in full inside the property element "type.tag". */
    public void writeOwnedElements(List list, String namespace, String type, String tag) throws SAXException {
        // A null or empty list writes no property element at all, not an empty one.
        if (list == null || list.isEmpty()) {
            return;
        }
        // E.g. type "ModelElement" and tag "taggedValue" give the element
        // "ModelElement.taggedValue".
        XmiWriter.startElement(namespace, type + "." + tag);
        for (Object o : list) {
            // An element the factory has no writer for is skipped; the property element is still
            // written.
            BaseWriter writer = ElementHandlerFactory.resolve((UElement) o);
            if (writer != null) {
                writer.writeContent();
            }
        }
        XmiWriter.endElement(namespace, type + "." + tag);
    }

    /** Writes references to the elements inside the property element "type.tag". */
    public void writeReferenceList(List list, String namespace, String type, String tag) {
        if (list == null || list.isEmpty()) {
            return;
        }
        XmiWriter.startElement(namespace, type + "." + tag);
        for (Object o : list) {
            // Each element becomes a reference of kind ModelElement, not a full copy.
            ClassNameRules.writeReference((UElement) o, "ModelElement");
        }
        XmiWriter.endElement(namespace, type + "." + tag);
    }

    @Override
    public IUPresentation createPresentation(Map map) {
        // Stored before linking so that linkPresentation works with this map.
        presentationMap = map;
        presentation = new UseCasePresentation();
        // Linking needs the presentation to exist first, because linkPresentation sets its
        // location.
        linkPresentation();
        return presentation;
    }

    /** Ties the presentation to its model and places it where the diagram element stands. */
    @Override
    public void linkPresentation() {
        super.linkPresentation();
        // Rose coordinates are SCALE times the model's. A start of (300, 150) places the
        // presentation at (100, 50).
        presentation.setLocation(new Pnt2d(diagramElement.getStartX() / SCALE, diagramElement.getStartY() / SCALE));
    }
}
