/*
 * Fills in the two hooks of the inherited swimlane conversion so that the picked lanes become
 * actors.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Converts the picked swimlanes of an activity diagram into actors (see ConvertToUseCaseModelCommand).
 */
public class LaneToActorCommand extends ConvertToUseCaseModelCommand {

    @Override
    protected UClassifier createElement(EntityStore store, UNamespace namespace, String name) {
        // The actor is made in the given store and namespace under the given name.
        return ClassifierFactory.createActor(store, namespace, name);
    }

    @Override
    protected boolean isOfKind(Object element) {
        // The comparison is case-sensitive and null-safe, so a classifier without a stereotype, or
        // with "Actor", does not count, and a non-classifier never does.
        return element instanceof UClassifier && "actor".equals(((UClassifier) element).getStereotypeString());
    }
}
