/*
 * Project-view variant: the entity comes from the project tree, the attribute is always appended
 * with no sibling, the project-view flag drives the alias, and the base foreign-key refresh is
 * skipped.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

public class CreateERAttributeFromPrjCommand extends CreateERAttributeCommand {

    @Override
    protected UFeature createFeature(EntityStore store, UClassifier target) {
        // Must be set before createAttribute, which reads it to choose the alias rule.
        setFromProjectView(true);
        UFeature ua = createAttribute(store, (EREntity)target, primaryKey, null, false);
        return ua;
    }

    @Override
    protected UClassifier getTargetClassifier() {
        return getProjectClassifier();
    }
}
