/*
 * Wraps UUseCase elements and creates new ones in a namespace through the SimpleClassifier base.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * UUseCaseをラップするクラス。
 */
public class SimpleUseCase extends SimpleClassifier {

    /**
     * The store arrives as Object and is cast, so a non-EntityStore argument throws
     * ClassCastException.
     */
    public SimpleUseCase(final Object store) {
        super((EntityStore) store);
    }

    public SimpleUseCase(final EntityStore store, final UUseCase useCase) {
        super(store, useCase);
    }

    public UUseCase createUseCase(final UNamespace namespace, final String name) {
        final UUseCase u = new UUseCaseImp();
        addNew(u, namespace);
        // A null name skips setName, leaving the name as it stands after addNew.
        if (name != null) {
            setName(name);
        }
        return u;
    }
}
