package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizationImp;

/**
 * Writer of Generalization elements: the model element vocabulary of {@link BaseElement} under the
 * name "Generalization".
 */
public class GeneralizationElement extends BaseElement {

    public GeneralizationElement(UGeneralization value) {
        super(value);
        // Set after super(value), so this writer always writes the element under "Generalization".
        elementName = "Generalization";
    }

    /**
     * Registers the rules that read Generalization elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/Generalization", UGeneralizationImp.class);
        // Registered after the create rule, so the base rules find the new UGeneralizationImp on
        // the stack.
        BaseElement.registerBaseRules("Generalization");
    }
}
