/*
 * Fills in the two hooks of ConvertToUseCaseModelCommand so that the conversion creates use cases
 * and recognises existing ones.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Converts the picked actions of an activity diagram into use cases (see ConvertToUseCaseModelCommand).
 */
public class FlowElementToUseCaseCommand extends ConvertToUseCaseModelCommand {

    @Override
    protected UClassifier createElement(EntityStore store, UNamespace namespace, String name) {
        // New elements go into the given namespace of the given store.
        return ClassifierFactory.createUseCase(store, namespace, name);
    }

    @Override
    protected boolean isOfKind(Object element) {
        // Use cases count as already converted.
        return element instanceof UUseCase;
    }
}
