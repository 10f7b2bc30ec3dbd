/*
 * Clears the guard of each transition whose guard is not in the store, counting one per
 * transition.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;

import java.util.Iterator;

/**
 * 遷移がストアにないガード条件を直すコマンドです。<br>
 * ストアに無いガードを指す遷移からガードを外します。
 */
public class CorrectGuardCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        for (Iterator i = entities(doc, UTransition.class).iterator(); i.hasNext();) {
            UTransition transition = (UTransition) i.next();
            // A null guard is left alone; only the reference is dropped, and the guard object is
            // not deleted.
            if (transition.getGuard() != null && !exists(doc, transition.getGuard())) {
                transition.setGuard(null);
                count++;
            }
        }
        return count;
    }
}
