package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityStateImp;

/**
 * Writer of SubactivityState elements: the model element vocabulary of {@link BaseElement} under
 * the name "SubactivityState".
 */
public class SubactivityStateElement extends BaseElement {

    public SubactivityStateElement(USubactivityState value) {
        super(value);
        // The name written must match the pattern in registerRules, or written SubactivityState
        // elements are not read back as USubactivityStateImp.
        elementName = "SubactivityState";
    }

    /**
     * Registers the rules that read SubactivityState elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/SubactivityState", USubactivityStateImp.class);
        BaseElement.registerBaseRules("SubactivityState");
    }
}
