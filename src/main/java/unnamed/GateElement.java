package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGateImp;

/**
 * Writer of Gate elements: the model element vocabulary of {@link BaseElement} under the name
 * "Gate".
 */
public class GateElement extends BaseElement {

    public GateElement(UGate value) {
        super(value);
        // Set after super(value), so this writer always writes the element under "Gate".
        elementName = "Gate";
    }

    /**
     * Registers the rules that read Gate elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/Gate", UGateImp.class);
        // Registered after the create rule, so the base rules find the new UGateImp on the stack.
        BaseElement.registerBaseRules("Gate");
    }
}
