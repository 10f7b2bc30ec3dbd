package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransitionImp;

/**
 * Writer of Transition elements: the model element vocabulary of {@link BaseElement} under the name
 * "Transition".
 */
public class TransitionElement extends BaseElement {

    public TransitionElement(UTransition value) {
        super(value);
        elementName = "Transition";
    }

    /**
     * Registers the rules that read Transition elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/Transition", UTransitionImp.class);
        BaseElement.registerBaseRules("Transition");
    }
}
