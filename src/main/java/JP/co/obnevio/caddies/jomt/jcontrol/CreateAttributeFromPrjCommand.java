/*
 * Creates a new attribute from the project view. The command is flagged as coming from the
 * project, and the feature goes into targetClassifier or, when that is null, the classifier
 * selected in the project view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

public class CreateAttributeFromPrjCommand extends CreateFeatureCommand {

    private UClassifier targetClassifier = null;

    @Override
    protected UFeature createFeature(EntityStore store, UClassifier classifier) {
        // The flag is set on every call, before the feature is created.
        setFromProject(true);
        return createNewFeature(store, classifier);
    }

    @Override
    protected UClassifier getDefaultClassifier() {
        if(targetClassifier != null) {
            return targetClassifier;
        }
        return getProjectClassifier();
    }
}
