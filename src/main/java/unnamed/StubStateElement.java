package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubStateImp;

/**
 * Writer of StubState elements: the model element vocabulary of {@link BaseElement} under the name
 * "StubState".
 */
public class StubStateElement extends BaseElement {

    public StubStateElement(UStubState value) {
        super(value);
        // The name written must match the pattern in registerRules, or written StubState elements
        // are not read back.
        elementName = "StubState";
    }

    /**
     * Registers the rules that read StubState elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/StubState", UStubStateImp.class);
        BaseElement.registerBaseRules("StubState");
    }
}
