package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UUninterpretedAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UUninterpretedActionImp;

/**
 * Writer of UninterpretedAction elements: the model element vocabulary of {@link ActionElement}
 * under the name "UninterpretedAction".
 */
public class UninterpretedActionElement extends ActionElement {

    public UninterpretedActionElement(UUninterpretedAction value) {
        super(value);
        // Set after super(value), so this name is the one written.
        elementName = "UninterpretedAction";
    }

    /**
     * Registers the rules that read UninterpretedAction elements back.
     */
    public static void registerRules() {
        // Each UninterpretedAction element read creates a UUninterpretedActionImp.
        XmlDigester.addObjectCreate("!*/UninterpretedAction", UUninterpretedActionImp.class);
        BaseElement.registerBaseRules("UninterpretedAction");
        // The action properties are registered after the base rules, on the same object.
        ActionElement.registerPropertyRules("UninterpretedAction");
    }
}
