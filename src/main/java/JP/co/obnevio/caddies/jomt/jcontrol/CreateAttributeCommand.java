/*
 * Creates an attribute in the active classifier. A set template is copied; otherwise a new feature
 * is made. Subsystems are refused, and all views are refreshed once the element is registered.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

public class CreateAttributeCommand extends CreateFeatureCommand {

    @Override
    protected UFeature createFeature(EntityStore p, UClassifier classifier) {
        // The template field alone chooses between copying and creating a new feature.
        if (template != null) {
            return createFeatureFromTemplate(p, classifier, template);
        } else {
            return createNewFeature(p, classifier);
        }
    }

    @Override
    protected UClassifier getDefaultClassifier() {
        return getActiveClassifier();
    }

    @Override
    protected boolean canCreateFeatureIn(UClassifier classifier) {
        // Subsystems are rejected before the inherited rules run; every other classifier follows
        // the superclass check.
        if (classifier instanceof USubsystem) {
            return false;
        }
        return super.canCreateFeatureIn(classifier);
    }

    @Override
    protected void registerElement(UElement element) {
        // The views are refreshed so that they show the new element.
        AppContext.viewManager.refreshViews();
    }
}
