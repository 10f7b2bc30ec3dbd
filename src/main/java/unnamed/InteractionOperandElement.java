package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperandImp;

/**
 * Writer of InteractionOperand elements: the model element vocabulary of {@link BaseElement} under
 * the name "InteractionOperand".
 */
public class InteractionOperandElement extends BaseElement {

    public InteractionOperandElement(UInteractionOperand value) {
        super(value);
        elementName = "InteractionOperand";
    }

    /**
     * Registers the rules that read InteractionOperand elements back.
     */
    public static void registerRules() {
        // Created first, so the base rules that follow act on the new UInteractionOperandImp.
        XmlDigester.addObjectCreate("!*/InteractionOperand", UInteractionOperandImp.class);
        BaseElement.registerBaseRules("InteractionOperand");
    }
}
