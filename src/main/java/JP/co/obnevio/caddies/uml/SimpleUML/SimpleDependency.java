/*
 * Builds and edits a dependency between a client and a supplier element. createDependency passes
 * the new dependency to addNew with the client's namespace, then sets both ends. setClient and
 * setSupplier each clear the existing ends before adding the single new one, recording every
 * touched element in the EntityStore first, so a dependency edited here ends with at most one
 * client and one supplier.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependencyImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * UDependencyをラップするクラス。依存は依存元の名前空間に置かれ、依存元と依存先の両端が設定されます。
 */
public class SimpleDependency extends SimpleModelElement {

    public SimpleDependency(final EntityStore store) {
        super(store);
    }

    public SimpleDependency(final EntityStore store, final UDependency dependency) {
        super(store, dependency);
    }

    /**
     * clientからsupplierへの依存を作ります。
     */
    public UDependency createDependency(final IExObservable client, final UModelElement supplier) {
        // The client must also be a UModelElement, or the cast fails with a ClassCastException.
        return createDependency(new UDependencyImp(), (UModelElement) client, supplier);
    }

    UDependency createDependency(final UDependency d, final UModelElement client, final UModelElement supplier) {
        // setClient and setSupplier edit dependency(), the wrapped element, so this order relies
        // on addNew having bound d to this wrapper.
        addNew(d, client.getNamespace());
        setClient(client);
        setSupplier(supplier);
        return d;
    }

    private UDependency dependency() {
        return (UDependency) this.modelElement;
    }

    /**
     * 依存元をclientだけにします。
     */
    public void setClient(final IExObservable client) {
        final UDependency d = dependency();
        EntityStore.recordChange(d);
        // Iterates over a copy because removeClient changes the list being walked, and records
        // each old client before unlinking it. A null client leaves the dependency with no client.
        for (Iterator it = new ArrayList(d.getClient()).iterator(); it.hasNext();) {
            final UModelElement old = (UModelElement) it.next();
            EntityStore.recordChange(old);
            d.removeClient(old);
        }
        if (client != null) {
            EntityStore.recordChange(client);
            d.addClient((UModelElement) client);
        }
    }

    /**
     * 依存先をsupplierだけにします。
     */
    public void setSupplier(final UModelElement supplier) {
        final UDependency d = dependency();
        EntityStore.recordChange(d);
        // Uses the same copy-then-remove loop as setClient. For example, suppliers [A, B] with
        // supplier C become [C], with A, B and C all recorded.
        for (Iterator it = new ArrayList(d.getSupplier()).iterator(); it.hasNext();) {
            final UModelElement old = (UModelElement) it.next();
            EntityStore.recordChange(old);
            d.removeSupplier(old);
        }
        if (supplier != null) {
            EntityStore.recordChange(supplier);
            d.addSupplier(supplier);
        }
    }

    public static boolean isHideDependency(final UDependency dependency) {
        return dependency.isHideDependency();
    }

    public void remove() {
        super.remove();
    }
}
