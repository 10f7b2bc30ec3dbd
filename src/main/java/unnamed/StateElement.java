package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateImp;

/**
 * Writer of State elements: the model element vocabulary of {@link BaseElement} under the name
 * "State".
 */
public class StateElement extends BaseElement {

    public StateElement(UState value) {
        super(value);
        // The name written must match the pattern in registerRules, or written State elements are
        // not read back.
        elementName = "State";
    }

    /**
     * Registers the rules that read State elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/State", UStateImp.class);
        BaseElement.registerBaseRules("State");
    }
}
