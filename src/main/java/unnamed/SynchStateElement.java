package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USynchState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USynchStateImp;

/**
 * Writer of SynchState elements: the model element vocabulary of {@link BaseElement} under the name
 * "SynchState".
 */
public class SynchStateElement extends BaseElement {

    public SynchStateElement(USynchState value) {
        super(value);
        // Set after super(value), so it replaces any name the base constructor left.
        elementName = "SynchState";
    }

    /**
     * Registers the rules that read SynchState elements back.
     */
    public static void registerRules() {
        // Each SynchState element read creates a USynchStateImp, which the base rules registered
        // next then fill in.
        XmlDigester.addObjectCreate("!*/SynchState", USynchStateImp.class);
        BaseElement.registerBaseRules("SynchState");
    }
}
