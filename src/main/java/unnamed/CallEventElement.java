package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCallEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCallEventImp;

/**
 * Writer of CallEvent elements: the model element vocabulary of {@link BaseElement} under the name
 * "CallEvent".
 */
public class CallEventElement extends BaseElement {

    public CallEventElement(UCallEvent value) {
        super(value);
        // Set after super so it replaces the base name. It must equal the name registered below,
        // or written elements are not read back.
        elementName = "CallEvent";
    }

    /**
     * Registers the rules that read CallEvent elements back.
     */
    public static void registerRules() {
        // Makes a UCallEventImp for each CallEvent element before the base rules of that name fill
        // it in.
        XmlDigester.addObjectCreate("!*/CallEvent", UCallEventImp.class);
        BaseElement.registerBaseRules("CallEvent");
    }
}
