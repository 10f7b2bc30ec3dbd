package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotypeImp;

/**
 * Writer of Stereotype elements: the model element vocabulary of {@link BaseElement} under the name
 * "Stereotype".
 */
public class StereotypeElement extends BaseElement {

    public StereotypeElement(UStereotype value) {
        super(value);
        // The name written must match the pattern in registerRules, or written Stereotype elements
        // are not read back.
        elementName = "Stereotype";
    }

    /**
     * Registers the rules that read Stereotype elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/Stereotype", UStereotypeImp.class);
        BaseElement.registerBaseRules("Stereotype");
    }
}
