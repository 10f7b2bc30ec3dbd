package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineStateImp;

/**
 * Writer of SubmachineState elements: the model element vocabulary of {@link BaseElement} under the
 * name "SubmachineState".
 */
public class SubmachineStateElement extends BaseElement {

    public SubmachineStateElement(USubmachineState value) {
        super(value);
        // The name written must match the pattern in registerRules, or written SubmachineState
        // elements are not read back.
        elementName = "SubmachineState";
    }

    /**
     * Registers the rules that read SubmachineState elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/SubmachineState", USubmachineStateImp.class);
        BaseElement.registerBaseRules("SubmachineState");
    }
}
