package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidenceImp;

/**
 * Writer of ElementResidence elements: the model element vocabulary of {@link BaseElement} under
 * the name "ElementResidence".
 */
public class ResidenceElement extends BaseElement {

    public ResidenceElement(UElementResidence value) {
        super(value);
        // Set after super(), so it replaces any element name the base constructor gave.
        elementName = "ElementResidence";
    }

    /**
     * Registers the rules that read ElementResidence elements back.
     */
    public static void registerRules() {
        // Added before the base rules so the created object is on the stack when their begin
        // methods run.
        XmlDigester.addObjectCreate("!*/ElementResidence", UElementResidenceImp.class);
        // The base rules act on the ElementResidence object created just above.
        BaseElement.registerBaseRules("ElementResidence");
    }
}
