package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragmentImp;

/**
 * Writer of InteractionFragment elements: the model element vocabulary of {@link BaseElement} under
 * the name "InteractionFragment".
 */
public class InteractionFragmentElement extends BaseElement {

    public InteractionFragmentElement(UInteractionFragment value) {
        super(value);
        elementName = "InteractionFragment";
    }

    /**
     * Registers the rules that read InteractionFragment elements back.
     */
    public static void registerRules() {
        // Created first, so the base rules that follow act on the new UInteractionFragmentImp.
        XmlDigester.addObjectCreate("!*/InteractionFragment", UInteractionFragmentImp.class);
        BaseElement.registerBaseRules("InteractionFragment");
    }
}
