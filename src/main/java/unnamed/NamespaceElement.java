package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespaceImp;

/**
 * Writer of Namespace elements: the model element vocabulary of {@link BaseElement} under the name
 * "Namespace".
 */
public class NamespaceElement extends BaseElement {

    public NamespaceElement(UNamespace value) {
        super(value);
        elementName = "Namespace";
    }

    /**
     * Registers the rules that read Namespace elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/Namespace", UNamespaceImp.class);
        // The create rule is added first, so the base rules for the same pattern act on the new
        // object.
        BaseElement.registerBaseRules("Namespace");
    }
}
