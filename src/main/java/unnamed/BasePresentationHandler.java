package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Base of the writers of instance and object boxes: a label with a size, whose contained
 * presentations are written as references.
 */
public class BasePresentationHandler extends RectPresentationHandler {

    public BasePresentationHandler() {
    }

    public BasePresentationHandler(ILabelPresentation presentation) {
        super(presentation);
        elementName = "InstancePresentation";
    }

    /** Registers the rules of an instance box written under the name: base, size and label. */
    public static void addBaseRules(String name) {
        registerBaseRules(name);
        if (once("instance:" + name)) {
            RectPresentationHandler.addSizeRules(name);
            PresentationHandler.registerPropertyRules(name);
        }
    }

    public static void registerBase(String name) {
        addBaseRules(name);
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
        addLabelAttributes(atts);
    }

    @Override
    protected void writeChildren() throws SAXException {
        super.writeChildren();
    }

    /** Writes references to the presentations inside the element named tag. */
    public void writeCollection(String tag, List list) {
        writeReferences(tag, list);
    }

    public void writeElements(String tag, List list) {
        writeReferences(tag, list);
    }
}
