package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeStateImp;

/**
 * Writer of CompositeState elements: the model element vocabulary of {@link BaseElement} under the
 * name "CompositeState".
 */
public class CompositeStateElement extends BaseElement {

    public CompositeStateElement(UCompositeState value) {
        super(value);
        elementName = "CompositeState";
    }

    /**
     * Registers the rules that read CompositeState elements back.
     */
    public static void registerRules() {
        XmlDigester.addObjectCreate("!*/CompositeState", UCompositeStateImp.class);
        BaseElement.registerBaseRules("CompositeState");
    }
}
