package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtendImp;

/**
 * Writer of Extend elements: the model element vocabulary of {@link BaseElement} under the name
 * "Extend".
 */
public class ExtendElement extends BaseElement {

    public ExtendElement(UExtend value) {
        super(value);
        elementName = "Extend";
    }

    /**
     * Registers the rules that read Extend elements back.
     */
    public static void registerRules() {
        // The object rule comes before the base rules, so the object exists when they set its
        // attributes.
        XmlDigester.addObjectCreate("!*/Extend", UExtendImp.class);
        BaseElement.registerBaseRules("Extend");
    }
}
