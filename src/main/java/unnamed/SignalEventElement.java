package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USignalEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USignalEventImp;

/**
 * Writer of SignalEvent elements: the model element vocabulary of {@link BaseElement} under the
 * name "SignalEvent".
 */
public class SignalEventElement extends BaseElement {

    public SignalEventElement(USignalEvent value) {
        super(value);
        // Set after super(), so it replaces any element name the base constructor gave.
        elementName = "SignalEvent";
    }

    /**
     * Registers the rules that read SignalEvent elements back.
     */
    public static void registerRules() {
        // Added before the base rules so the created SignalEvent is on the stack when they run.
        XmlDigester.addObjectCreate("!*/SignalEvent", USignalEventImp.class);
        BaseElement.registerBaseRules("SignalEvent");
    }
}
