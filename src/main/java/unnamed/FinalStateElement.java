package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalStateImp;

/**
 * Writer of FinalState elements: the model element vocabulary of {@link BaseElement} under the name
 * "FinalState".
 */
public class FinalStateElement extends BaseElement {

    public FinalStateElement(UFinalState value) {
        super(value);
        // Set after super(value), so this writer always writes the element under "FinalState".
        elementName = "FinalState";
    }

    /**
     * Registers the rules that read FinalState elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/FinalState", UFinalStateImp.class);
        // Registered after the create rule, so the base rules find the new UFinalStateImp on the
        // stack.
        BaseElement.registerBaseRules("FinalState");
    }
}
