package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowStateImp;

/**
 * Writer of ObjectFlowState elements: the model element vocabulary of {@link BaseElement} under the
 * name "ObjectFlowState".
 */
public class ObjectFlowStateElement extends BaseElement {

    public ObjectFlowStateElement(UObjectFlowState value) {
        super(value);
        elementName = "ObjectFlowState";
    }

    /**
     * Registers the rules that read ObjectFlowState elements back.
     */
    public static void registerRules() {
        // The creating rule is registered first, so the base rules for ObjectFlowState work on the
        // new UObjectFlowStateImp.
        XmlDigester.addObjectCreate("!*/ObjectFlowState", UObjectFlowStateImp.class);
        BaseElement.registerBaseRules("ObjectFlowState");
    }
}
