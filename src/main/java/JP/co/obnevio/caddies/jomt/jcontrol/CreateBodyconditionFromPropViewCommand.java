/*
 * Adds a body condition constraint from the property view. execute resolves the target and refuses
 * to run if a constraint named with the "BODYCONDITION:" prefix already exists. createConstraint
 * then makes the new constraint the body condition of the target when the target is an operation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.Iterator;
import java.util.List;

public class CreateBodyconditionFromPropViewCommand
extends CreateConstraintFromPropViewCommand {

    /**
     * Creates the body condition unless the target already has one.
     */
    @Override
    public void execute() {
        // The target is resolved only when none was preset; if it is still null, the command stops
        // without a message.
        if(targetElement == null) {
            targetElement = resolveTarget();
        }
        if(targetElement == null) {
            return;
        }
        if(hasBodyCondition()) {
            MessageDialogs.showErrorMessage("uml", "invalid_bodycondition.message");
            return;
        }
        super.execute();
    }

    @Override
    protected String getConstraintName() {
        // This name carries the prefix that hasBodyCondition looks for, so a second creation on
        // the same element is refused.
        return "BODYCONDITION:bodycondition";
    }

    /**
     * @return true if a constraint whose name starts with "BODYCONDITION:" already exists
     */
    private boolean hasBodyCondition() {
        targetElement.getConstraints();
        List constraintList = targetElement.getConstraints();
        for(Iterator ite = constraintList.iterator(); ite.hasNext();) {
            UConstraint constraint = (UConstraint) ite.next();
            // Example: "BODYCONDITION:bodycondition" matches, while a plain "bodycondition" does
            // not.
            if(constraint.getName().getName().startsWith("BODYCONDITION:")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public UConstraint createConstraint(EntityStore p, UModelElement targetModel) {
        UConstraint uc = super.createConstraint(p, targetModel);
        // Other model elements get the constraint without a body condition link.
        if(targetModel instanceof UOperation) {
            UOperation op = (UOperation) targetModel;
            EntityStore.recordChange(op);
            op.setBodyCondition(uc);
        }
        return uc;
    }
}
