package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;

/**
 * Writer of StateMachine elements: the model element vocabulary of {@link BaseElement} under the
 * name "StateMachine".
 */
public class StateMachineElement extends BaseElement {

    public StateMachineElement(UStateMachine value) {
        super(value);
        elementName = "StateMachine";
    }

    /**
     * Registers the rules that read StateMachine elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/StateMachine", UStateMachineImp.class);
        BaseElement.registerBaseRules("StateMachine");
    }
}
