package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraintImp;

/**
 * Writer of DurationConstraint elements: the model element vocabulary of {@link BaseElement} under
 * the name "DurationConstraint".
 */
public class DurationConstraintElement extends BaseElement {

    public DurationConstraintElement(UDurationConstraint value) {
        super(value);
        // Must match the pattern in registerRules, or written elements are not read back.
        elementName = "DurationConstraint";
    }

    /**
     * Registers the rules that read DurationConstraint elements back.
     */
    public static void registerRules() {
        // Each DurationConstraint element read becomes a new UDurationConstraintImp.
        XmlDigester.addObjectCreate("!*/DurationConstraint", UDurationConstraintImp.class);
        BaseElement.registerBaseRules("DurationConstraint");
    }
}
