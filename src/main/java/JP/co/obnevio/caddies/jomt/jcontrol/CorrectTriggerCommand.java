/*
 * Clears the trigger of each transition whose trigger event is not in the store. The transition
 * itself is kept, and the number of cleared triggers is returned.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;

import java.util.Iterator;

/**
 * ストアに無いイベントをトリガーとする遷移を直すコマンドです。トリガーを外します。
 */
public class CorrectTriggerCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        for (Iterator i = entities(doc, UTransition.class).iterator(); i.hasNext();) {
            UTransition transition = (UTransition) i.next();
            // A null trigger is acceptable and is not counted.
            if (transition.getTrigger() != null && !exists(doc, transition.getTrigger())) {
                transition.setTrigger(null);
                count++;
            }
        }
        return count;
    }
}
