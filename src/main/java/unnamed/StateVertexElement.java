package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;

/**
 * Writer of StateVertex elements: the model element vocabulary of {@link BaseElement} under the
 * name "StateVertex".
 */
public class StateVertexElement extends BaseElement {

    public StateVertexElement(UStateVertex value) {
        super(value);
        elementName = "StateVertex";
    }

    /**
     * Registers the rules that read the attributes of StateVertex elements back (the kind is
     * abstract: the object is made by the rules of its concrete kind).
     */
    public static void registerRules() {
        // There are only base rules here, with no object rule, so a StateVertex element alone
        // creates no object.
        BaseElement.registerBaseRules("StateVertex");
    }
}
