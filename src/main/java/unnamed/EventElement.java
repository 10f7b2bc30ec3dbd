package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEventImp;

/**
 * Writer of Event elements: the model element vocabulary of {@link BaseElement} under the name
 * "Event".
 */
public class EventElement extends BaseElement {

    public EventElement(UEvent value) {
        super(value);
        elementName = "Event";
    }

    /**
     * Registers the rules that read Event elements back.
     */
    public static void registerRules() {
        // The object is created first, so the base rules registered next have an Event to fill.
        XmlDigester.addObjectCreate("!*/Event", UEventImp.class);
        BaseElement.registerBaseRules("Event");
    }
}
