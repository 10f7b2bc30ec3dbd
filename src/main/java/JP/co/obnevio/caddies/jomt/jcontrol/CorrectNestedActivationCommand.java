/*
 * Cuts each activation presentation's nested-activation links, on both the left and the right
 * side, that point to activations missing from the store. Each removed link is counted. The two
 * sides are checked in separate passes, so an activation that loses links on both sides adds to
 * the count once per link.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 入れ子の活性区間のつながりのうち、ストアに無い活性区間への参照を外すコマンドです。
 */
public class CorrectNestedActivationCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        for (Iterator i = entities(doc, IActivationPresentation.class).iterator(); i.hasNext();) {
            IActivationPresentation activation = (IActivationPresentation) i.next();
            // Walks a copy because removeLeftActivation edits the collection being iterated.
            for (Iterator j = new ArrayList(activation.getAllLeftActivation()).iterator(); j.hasNext();) {
                IActivationPresentation left = (IActivationPresentation) j.next();
                if (!exists(doc, left)) {
                    activation.removeLeftActivation(left);
                    count++;
                }
            }
            // The right-hand links get the same treatment, again over their own copy.
            for (Iterator j = new ArrayList(activation.getAllRightActivations()).iterator(); j.hasNext();) {
                IActivationPresentation right = (IActivationPresentation) j.next();
                if (!exists(doc, right)) {
                    activation.removeRightActivation(right);
                    count++;
                }
            }
        }
        return count;
    }
}
