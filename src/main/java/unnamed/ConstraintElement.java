package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;

/**
 * Writer of Constraint elements: the model element vocabulary of {@link BaseElement} under the name
 * "Constraint".
 */
public class ConstraintElement extends BaseElement {

    public ConstraintElement(UConstraint value) {
        super(value);
        elementName = "Constraint";
    }

    /**
     * Registers the rules that read Constraint elements back.
     */
    public static void registerRules() {
        // The model object is created before the shared rules, which fill in its properties.
        XmlDigester.addObjectCreate("!*/Constraint", UConstraintImp.class);
        BaseElement.registerBaseRules("Constraint");
    }
}
