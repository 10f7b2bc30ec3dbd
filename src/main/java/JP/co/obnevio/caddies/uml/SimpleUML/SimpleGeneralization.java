/*
 * Creates a generalization from a child classifier to a parent and reads back its child. The new
 * generalization goes through addNew with the child's namespace, then both classifiers are
 * recorded in the EntityStore before the subtype and supertype ends are set.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * UGeneralizationをラップするクラス。汎化は子の名前空間に置かれ、子と親の両端が設定されます。
 */
public class SimpleGeneralization extends SimpleModelElement {

    public SimpleGeneralization(final EntityStore store) {
        super(store);
    }

    /**
     * The store arrives as an Object and is cast, so any argument that is not an EntityStore fails
     * at construction.
     */
    public SimpleGeneralization(final Object store, final UGeneralization generalization) {
        super((EntityStore) store, generalization);
    }

    /**
     * childからparentへの汎化を作ります。
     */
    public UGeneralization createGeneralization(final UClassifier child, final UClassifier parent) {
        final UGeneralization g = new UGeneralizationImp();
        addNew(g, child.getNamespace());
        EntityStore.recordChange(child);
        EntityStore.recordChange(parent);
        g.setSubtype(child);
        g.setSupertype(parent);
        return g;
    }

    public UModelElement getChild() {
        // Reads the subtype end, which is the child passed to createGeneralization.
        return ((UGeneralization) this.modelElement).getSubtype();
    }
}
