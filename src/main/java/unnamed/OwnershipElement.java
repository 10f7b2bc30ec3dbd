package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnershipImp;

/**
 * Writer of ElementOwnership elements: the model element vocabulary of {@link BaseElement} under
 * the name "ElementOwnership".
 */
public class OwnershipElement extends BaseElement {

    public OwnershipElement(UElementOwnership value) {
        super(value);
        elementName = "ElementOwnership";
    }

    /**
     * Registers the rules that read ElementOwnership elements back.
     */
    public static void registerRules() {
        // "ElementOwnership" must match the name given in the constructor, or written ownerships
        // would not be read back.
        XmlDigester.addObjectCreate("!*/ElementOwnership", UElementOwnershipImp.class);
        BaseElement.registerBaseRules("ElementOwnership");
    }
}
