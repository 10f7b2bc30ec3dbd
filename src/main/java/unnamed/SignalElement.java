package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignalImp;

/**
 * Writer of Signal elements: the model element vocabulary of {@link BaseElement} under the name
 * "Signal".
 */
public class SignalElement extends BaseElement {

    public SignalElement(USignal value) {
        super(value);
        // Set after super(), so it replaces any element name the base constructor gave.
        elementName = "Signal";
    }

    /**
     * Registers the rules that read Signal elements back.
     */
    public static void registerRules() {
        // Added before the base rules so the created Signal is on the stack when they run.
        XmlDigester.addObjectCreate("!*/Signal", USignalImp.class);
        BaseElement.registerBaseRules("Signal");
    }
}
