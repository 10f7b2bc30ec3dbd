package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertexImp;

/**
 * Writer of StateVertex elements: the model element vocabulary of {@link BaseElement} under the name "StateVertex".
 */
public class StateVertexElement extends BaseElement {

    public StateVertexElement(UStateVertex value) {
        super(value);
        elementName = "StateVertex";
    }

    /**
     * Registers the rules that read StateVertex elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/StateVertex", UStateVertexImp.class);
        BaseElement.registerBaseRules("StateVertex");
    }
}
