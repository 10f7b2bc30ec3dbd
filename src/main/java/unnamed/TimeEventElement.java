package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTimeEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTimeEventImp;

/**
 * Writer of TimeEvent elements: the model element vocabulary of {@link BaseElement} under the name
 * "TimeEvent".
 */
public class TimeEventElement extends BaseElement {

    public TimeEventElement(UTimeEvent value) {
        super(value);
        // Set after super(value), so this name is the one written.
        elementName = "TimeEvent";
    }

    /**
     * Registers the rules that read TimeEvent elements back.
     */
    public static void registerRules() {
        // Each TimeEvent element read creates a UTimeEventImp; the base rules then fill it.
        XmlDigester.addObjectCreate("!*/TimeEvent", UTimeEventImp.class);
        BaseElement.registerBaseRules("TimeEvent");
    }
}
