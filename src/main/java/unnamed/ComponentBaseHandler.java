package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes and reads classifier boxes (a class on a class diagram) and is the base of the writers
 * of the other classifier boxes (components, nodes, use cases, requirements, test cases): a label
 * with a size and the visibility of its attribute and operation compartments. Subclasses may
 * write their start tag in another way through {@link #writeStartElement}.
 */
public class ComponentBaseHandler extends BasePresentationHandler {

    /**
     * Holds the same object as the presentation given to the base, and only the one-argument
     * constructor sets it.
     */
    private IClassifierPresentation classifierPresentation;

    public ComponentBaseHandler() {
    }

    public ComponentBaseHandler(IClassifierPresentation presentation) {
        super(presentation);
        elementName = "ClassifierPresentation";
        classifierPresentation = presentation;
    }

    @Override
    public void writeElement() throws SAXException {
        // Goes through writeStartElement so that a subclass overriding it changes how the start
        // tag is written.
        writeStartElement();
    }

    /** Writes the start tag with the attributes, then the body. */
    public void writeStartElement() throws SAXException {
        super.writeElement();
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        // The base attributes come first, so the two visibility flags follow the id, depth and
        // notation type in the tag.
        super.writeAttributes(atts);
        XmiWriter.addAttribute(atts, "allAttributeVisibility",
                String.valueOf(classifierPresentation.getAllAttributeVisibility()));
        XmiWriter.addAttribute(atts, "allOperationVisibility",
                String.valueOf(classifierPresentation.getAllOperationVisibility()));
    }

    /** Registers the rules of a classifier box written under the name: box and compartments. */
    public static void addBaseRules(String name) {
        BasePresentationHandler.addBaseRules(name);
        // The "classifier:" prefix keeps this key apart from the bare name the base rules used, so
        // each digester gets these rules once.
        if (once("classifier:" + name)) {
            String pattern = "!*/" + name;
            XmlDigester.addSetProperties(pattern, "allAttributeVisibility", "allAttributeVisibility");
            XmlDigester.addSetProperties(pattern, "allOperationVisibility", "allOperationVisibility");
        }
    }

    /** Registers the rules of the class box. */
    public static void registerRules() {
        // This rule is added before the property rules of the same pattern, which set values on
        // the object it creates.
        XmlDigester.addObjectCreate("!*/ClassifierPresentation", ClassifierPresentation.class);
        ClassNameRules.registerName("ClassifierPresentation");
        addBaseRules("ClassifierPresentation");
    }
}
