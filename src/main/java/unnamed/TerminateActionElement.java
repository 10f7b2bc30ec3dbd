package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UTerminateAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UTerminateActionImp;

/**
 * Writer of TerminateAction elements: the model element vocabulary of {@link ActionElement} under
 * the name "TerminateAction".
 */
public class TerminateActionElement extends ActionElement {

    public TerminateActionElement(UTerminateAction value) {
        super(value);
        // Set after super(value), so this name is the one written.
        elementName = "TerminateAction";
    }

    /**
     * Registers the rules that read TerminateAction elements back.
     */
    public static void registerRules() {
        // Each TerminateAction element read creates a UTerminateActionImp.
        XmlDigester.addObjectCreate("!*/TerminateAction", UTerminateActionImp.class);
        BaseElement.registerBaseRules("TerminateAction");
        // The action properties are registered after the base rules, on the same object.
        ActionElement.registerPropertyRules("TerminateAction");
    }
}
