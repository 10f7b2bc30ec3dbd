/*
 * Creates a new attribute in the classifier shown in the property view, with no template and no
 * extra checks.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

public class CreateAttributeFromPropViewCommand
extends CreateFeatureCommand {

    @Override
    protected UFeature createFeature(EntityStore store, UClassifier classifier) {
        return createNewFeature(store, classifier);
    }

    @Override
    protected UClassifier getDefaultClassifier() {
        return getPropViewClassifier();
    }
}
