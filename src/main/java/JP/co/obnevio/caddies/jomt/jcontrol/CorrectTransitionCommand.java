/*
 * Deletes each transition whose source or target is missing from the store, and returns how many
 * transitions it deleted.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;

import java.util.Iterator;

/**
 * 始点か終点を失った遷移を取り除くコマンドです。
 */
public class CorrectTransitionCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        for (Iterator i = entities(doc, UTransition.class).iterator(); i.hasNext();) {
            UTransition transition = (UTransition) i.next();
            // Transitions for which getInternalTransitionInv is non-null are skipped and never
            // deleted here.
            if (transition.getInternalTransitionInv() != null) {
                continue;
            }
            if (!exists(doc, transition.getSource()) || !exists(doc, transition.getTarget())) {
                delete(doc, transition);
                count++;
            }
        }
        return count;
    }
}
