package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionConstraintImp;

/**
 * Writer of InteractionConstraint elements: the model element vocabulary of {@link BaseElement}
 * under the name "InteractionConstraint".
 */
public class InteractionConstraintElement extends BaseElement {

    public InteractionConstraintElement(UInteractionConstraint value) {
        super(value);
        elementName = "InteractionConstraint";
    }

    /**
     * Registers the rules that read InteractionConstraint elements back.
     */
    public static void registerRules() {
        // Created first, so the base rules that follow act on the new UInteractionConstraintImp.
        XmlDigester.addObjectCreate("!*/InteractionConstraint", UInteractionConstraintImp.class);
        BaseElement.registerBaseRules("InteractionConstraint");
    }
}
