package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariantImp;

/**
 * Writer of StateInvariant elements: the model element vocabulary of {@link BaseElement} under the
 * name "StateInvariant".
 */
public class StateInvariantElement extends BaseElement {

    public StateInvariantElement(UStateInvariant value) {
        super(value);
        // The name written must match the pattern in registerRules, or written StateInvariant
        // elements are not read back as UStateInvariantImp.
        elementName = "StateInvariant";
    }

    /**
     * Registers the rules that read StateInvariant elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/StateInvariant", UStateInvariantImp.class);
        BaseElement.registerBaseRules("StateInvariant");
    }
}
