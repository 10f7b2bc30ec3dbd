/*
 * Clears the effect of each transition whose effect is not in the store, counting one per
 * transition.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;

import java.util.Iterator;

/**
 * ストアに無いアクションを効果とする遷移を直すコマンドです。効果を外します。
 */
public class CorrectEffectCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        for (Iterator i = entities(doc, UTransition.class).iterator(); i.hasNext();) {
            UTransition transition = (UTransition) i.next();
            // A null effect is left alone; only the reference is dropped, and the missing action
            // is not touched.
            if (transition.getEffect() != null && !exists(doc, transition.getEffect())) {
                transition.setEffect(null);
                count++;
            }
        }
        return count;
    }
}
