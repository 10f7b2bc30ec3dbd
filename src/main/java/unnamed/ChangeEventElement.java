package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UChangeEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UChangeEventImp;

/**
 * Writer of ChangeEvent elements: the model element vocabulary of {@link BaseElement} under the
 * name "ChangeEvent".
 */
public class ChangeEventElement extends BaseElement {

    public ChangeEventElement(UChangeEvent value) {
        super(value);
        // Set after super so it replaces the base name. It must equal the name registered below,
        // or written elements are not read back.
        elementName = "ChangeEvent";
    }

    /**
     * Registers the rules that read ChangeEvent elements back.
     */
    public static void registerRules() {
        // Makes a UChangeEventImp for each ChangeEvent element before the base rules of that name
        // fill it in.
        XmlDigester.addObjectCreate("!*/ChangeEvent", UChangeEventImp.class);
        BaseElement.registerBaseRules("ChangeEvent");
    }
}
