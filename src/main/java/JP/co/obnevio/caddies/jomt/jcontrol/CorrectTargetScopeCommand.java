/*
 * Gives each association end that has a null target scope the instance scope, and returns how many
 * ends it set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;

import java.util.Iterator;

/**
 * 目標スコープを持たない関連端に、既定のインスタンススコープを与えるコマンドです。
 */
public class CorrectTargetScopeCommand extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        for (Iterator i = entities(doc, UAssociationEnd.class).iterator(); i.hasNext();) {
            UAssociationEnd end = (UAssociationEnd) i.next();
            // Ends that already have a scope are left alone, so a second run sets nothing.
            if (end.getTargetScope() == null) {
                end.setTargetScope(UScopeKind.INSTANCE);
                count++;
            }
        }
        return count;
    }
}
