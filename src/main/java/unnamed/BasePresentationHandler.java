package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import org.xml.sax.helpers.AttributesImpl;

/**
 * Base of the writers of labelled boxes (instances and objects, cells, classifier boxes): a label
 * with a size, whose contained presentations are written as references.
 */
public class BasePresentationHandler extends RectPresentationHandler {

    public BasePresentationHandler() {
    }

    public BasePresentationHandler(ILabelPresentation presentation) {
        super(presentation);
        // Labelled boxes are written under this element name unless a subclass sets another.
        elementName = "InstancePresentation";
    }

    /** Registers the rules of a labelled box written under the name: base, size and label. */
    public static void addBaseRules(String name) {
        // Base rules are registered on every call. Size and label rules are added only the first
        // time for this name, keyed "box:" plus the name.
        registerBaseRules(name);
        if (once("box:" + name)) {
            RectPresentationHandler.addSizeRules(name);
            PresentationHandler.registerPropertyRules(name);
        }
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
        // Label attributes come after the rectangle's attributes in the start tag.
        addLabelAttributes(atts);
    }
}
