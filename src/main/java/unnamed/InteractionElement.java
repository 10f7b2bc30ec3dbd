package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionImp;

/**
 * Writer of Interaction elements: the model element vocabulary of {@link BaseElement} under the
 * name "Interaction".
 */
public class InteractionElement extends BaseElement {

    public InteractionElement(UInteraction value) {
        super(value);
        elementName = "Interaction";
    }

    /**
     * Registers the rules that read Interaction elements back.
     */
    public static void registerRules() {
        // Created first, so the base rules that follow act on the new UInteractionImp.
        XmlDigester.addObjectCreate("!*/Interaction", UInteractionImp.class);
        BaseElement.registerBaseRules("Interaction");
    }
}
