package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuardImp;

/**
 * Writer of Guard elements: the model element vocabulary of {@link BaseElement} under the name
 * "Guard".
 */
public class GuardElement extends BaseElement {

    public GuardElement(UGuard value) {
        super(value);
        elementName = "Guard";
    }

    /**
     * Registers the rules that read Guard elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/Guard", UGuardImp.class);
        BaseElement.registerBaseRules("Guard");
    }
}
