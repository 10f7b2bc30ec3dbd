/*
 * Wraps a port using the property wrapper, and can create a new port for an owning classifier.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPortImp;

/**
 * UPortをラップするクラス。ポートは持ち主のクラスの構造特徴です。
 */
public class SimplePort extends SimpleProperty {

    public SimplePort(final EntityStore store) {
        super(store);
    }

    public SimplePort(final EntityStore store, final UPort port) {
        super(store, port);
    }

    /**
     * The new port is registered in the entity store and made this wrapper's element before the
     * owner is recorded and linked, and the port is returned.
     */
    public UPort createPort(final UClassifier owner) {
        final UPort p = new UPortImp();
        this.entityStore.addEntity(p);
        setElement(p);
        EntityStore.recordChange(owner);
        p.setOwner(owner);
        return p;
    }
}
