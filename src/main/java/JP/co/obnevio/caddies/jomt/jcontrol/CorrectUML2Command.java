/*
 * Sets the owner scope of each feature whose owner scope is null to the instance scope, and
 * returns the number of features changed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;

import java.util.Iterator;

/**
 * UML2 の形に合わない特性を直すコマンドです。所有者スコープを持たない特性にインスタンススコープを与えます。
 */
public class CorrectUML2Command extends CorrectModelCommand {

    @Override
    protected int correct(EntityStore doc) {
        int count = 0;
        for (Iterator i = entities(doc, UFeature.class).iterator(); i.hasNext();) {
            UFeature feature = (UFeature) i.next();
            // Features that already carry any owner scope are neither changed nor counted, so a
            // repeated run returns 0.
            if (feature.getOwnerScope() == null) {
                feature.setOwnerScope(UScopeKind.INSTANCE);
                count++;
            }
        }
        return count;
    }
}
