package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraintImp;

/**
 * Writer of TimeConstraint elements: the model element vocabulary of {@link BaseElement} under the
 * name "TimeConstraint".
 */
public class TimeConstraintElement extends BaseElement {

    public TimeConstraintElement(UTimeConstraint value) {
        super(value);
        // Set after super(value), so this name is the one written.
        elementName = "TimeConstraint";
    }

    /**
     * Registers the rules that read TimeConstraint elements back.
     */
    public static void registerRules() {
        // Each TimeConstraint element read creates a UTimeConstraintImp, which the base rules
        // registered next fill in.
        XmlDigester.addObjectCreate("!*/TimeConstraint", UTimeConstraintImp.class);
        BaseElement.registerBaseRules("TimeConstraint");
    }
}
