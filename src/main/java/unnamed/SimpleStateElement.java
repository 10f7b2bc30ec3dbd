package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleStateImp;

/**
 * Writer of SimpleState elements: the model element vocabulary of {@link BaseElement} under the
 * name "SimpleState".
 */
public class SimpleStateElement extends BaseElement {

    public SimpleStateElement(USimpleState value) {
        super(value);
        // Set after super(), so it replaces any element name the base constructor gave.
        elementName = "SimpleState";
    }

    /**
     * Registers the rules that read SimpleState elements back.
     */
    public static void registerRules() {
        // Added before the base rules so the created SimpleState is on the stack when they run.
        XmlDigester.addObjectCreate("!*/SimpleState", USimpleStateImp.class);
        BaseElement.registerBaseRules("SimpleState");
    }
}
