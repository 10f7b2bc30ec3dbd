/*
 * Unlinks each action's actual arguments that are missing from the store or whose getAction()
 * returns another action. Each unlinked argument counts as one correction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * アクションの実引数のうち、ストアに無いものや別のアクションを指すものを外すコマンドです。
 */
public class CorrectActuralArgumentCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        for (Iterator i = entities(doc, UAction.class).iterator(); i.hasNext();) {
            UAction action = (UAction) i.next();
            // Iterates a copy because removeActualArgument changes the action's list during the
            // loop.
            for (Iterator j = new ArrayList(action.getActualArguments()).iterator(); j.hasNext();) {
                UArgument argument = (UArgument) j.next();
                // The argument is only removed from this action; it is not deleted from the store.
                if (!exists(doc, argument) || argument.getAction() != action) {
                    action.removeActualArgument(argument);
                    count++;
                }
            }
        }
        return count;
    }
}
