/*
 * Property-view variant: the entity comes from the property view, the attribute is never a primary
 * key whatever the argument, sibling placement is kept, no alias is derived, nothing is selected
 * and the base foreign-key refresh is skipped.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

/**
 *
 * <p>プロパティビュー中で呼び出され、Entityに対して属性を作るクラスです。
 */
public class CreateERAttributeFromPropViewCommand extends
        CreateERAttributeCommand {

    @Override
    protected UFeature createFeature(EntityStore store, UClassifier target) {
        // Set before createAttribute, which checks it to skip both the diagram-derived alias and
        // any explicit alias.
        setAliasDisabled(true);
        return createAttribute(store, (EREntity)target, false, (ERAttribute)siblingFeature, insertBefore);
    }

    @Override
    protected UClassifier getTargetClassifier() {
        return getPropViewClassifier();
    }

    @Override
    protected void selectElement(UElement me) {
    	// do nothing
    }
}
