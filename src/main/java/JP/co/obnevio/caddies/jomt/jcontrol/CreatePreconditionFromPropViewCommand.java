/*
 * Makes a constraint through the parent command and, when the parent element is an operation,
 * registers it as one of that operation's preconditions.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

public class CreatePreconditionFromPropViewCommand
	extends CreateConstraintFromPropViewCommand {

	@Override
	protected String getConstraintName() {
		return "PRECONDITION:precondition";
	}

	@Override
	public UConstraint createConstraint(EntityStore es,
                                                UModelElement parent) {

        // The operation is recorded as changed before its precondition list is edited; for any
        // other parent the constraint is returned without being attached.
        UConstraint constraint = super.createConstraint(es, parent);
        if (parent instanceof UOperation) {
            UOperation ope = (UOperation) parent;
            EntityStore.recordChange(ope);
            ope.addPreCondition(constraint);
        }
        return constraint;
	}
}
