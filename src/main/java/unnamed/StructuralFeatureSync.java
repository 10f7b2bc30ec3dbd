/*
 * Runs the inherited apply and then refreshes the controller of the feature's type, but only when
 * ModelRegistry's filter accepts that type as a target. This order means the type is refreshed
 * after this element has been updated.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;

public class StructuralFeatureSync extends ElementController {

    private UStructuralFeature feature = null;

    public StructuralFeatureSync(UElement element) {
        super(element);
        feature = (UStructuralFeature) element;
    }

    @Override
    public void apply() {
        super.apply();
        syncType();
    }

    private void syncType() {
        UClassifier type = feature.getType();
        if (ModelRegistry.filter.isTarget(type)) {
            ModelRegistry.getInstance().getController(type).refresh();
        }
    }
}
