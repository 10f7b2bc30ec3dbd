package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;

import org.xml.sax.SAXException;

/**
 * Base of the writers of pin presentations: labels with a size on the border of an action.
 */
public class ActivityPinXmiRules extends PresentationHandler {

    public ActivityPinXmiRules() {
    }

    public ActivityPinXmiRules(IPinPresentation presentation) {
        super(presentation);
        elementName = "PinPresentation";
    }

    /** Registers the rules of a pin written under the name: base, size and label. */
    public static void addActivityPinRules(String name) {
        // Base rules are added on every call; size and property rules only on the first call for
        // each name, keyed "pin:" plus the name.
        registerBaseRules(name);
        if (once("pin:" + name)) {
            RectPresentationHandler.addSizeRules(name);
            PresentationHandler.registerPropertyRules(name);
        }
    }

    /**
     * Same as addActivityPinRules.
     */
    public static void addPinRules(String name) {
        addActivityPinRules(name);
    }

    @Override
    public void writeSubElements() throws SAXException {
        super.writeSubElements();
    }
}
