package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUseImp;

/**
 * Writer of InteractionUse elements: the model element vocabulary of {@link BaseElement} under the
 * name "InteractionUse".
 */
public class InteractionUseElement extends BaseElement {

    public InteractionUseElement(UInteractionUse value) {
        super(value);
        elementName = "InteractionUse";
    }

    /**
     * Registers the rules that read InteractionUse elements back.
     */
    public static void registerRules() {
        // Created first, so the base rules that follow act on the new UInteractionUseImp.
        XmlDigester.addObjectCreate("!*/InteractionUse", UInteractionUseImp.class);
        BaseElement.registerBaseRules("InteractionUse");
    }
}
