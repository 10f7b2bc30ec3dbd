/*
 * For each constraint, drops constrained elements that are not in the store. A constraint left
 * with none by this pass is deleted.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 制約の対象のうちストアに無い要素への参照を外し、対象が一つも無くなった制約を取り除くコマンドです。
 */
public class CorrectModelForConstraintCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        for (Iterator i = entities(doc, UConstraint.class).iterator(); i.hasNext();) {
            UConstraint constraint = (UConstraint) i.next();
            // The count is per constraint, not per reference. A constraint losing two of three
            // elements adds 1, and one losing all of them is deleted and still adds just 1.
            boolean changed = false;
            // Iterates a copy because removeConstrainedElement changes the constraint's list.
            for (Iterator j = new ArrayList(constraint.getConstrainedElements()).iterator(); j.hasNext();) {
                UModelElement element = (UModelElement) j.next();
                if (!exists(doc, element)) {
                    constraint.removeConstrainedElement(element);
                    changed = true;
                }
            }
            // Only constraints emptied by this pass are deleted; one that was already empty is
            // left alone.
            if (changed && constraint.getConstrainedElements().isEmpty()) {
                delete(doc, constraint);
            }
            if (changed) {
                count++;
            }
        }
        return count;
    }
}
