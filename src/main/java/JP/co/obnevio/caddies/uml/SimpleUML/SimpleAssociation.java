/*
 * Creates associations and association classes between an ordered array of classifiers. The new
 * element is placed in the namespace of the first classifier and gets one end per classifier, in
 * array order. Each end is registered with the store, recorded together with its classifier,
 * connected, and then typed. On removal, every end and each of its qualifiers is collected along
 * with the base class's elements.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Iterator;
import java.util.List;

/**
 * UAssociationをラップするクラス。関連は最初のクラスの名前空間に置かれ、
 * 各クラスに一つずつ関連端を持ちます。
 */
public class SimpleAssociation extends SimpleModelElement {

    public SimpleAssociation(final EntityStore store) {
        super(store);
    }

    public SimpleAssociation(final EntityStore store, final UAssociation association) {
        super(store, association);
    }

    /**
     * クラスの間に関連を作ります。i番目の関連端の型がi番目のクラスです。
     */
    public UAssociation createAssociation(final UClassifier[] classifiers) {
        final UAssociation a = new UAssociationImp();
        // At least one classifier is needed: an empty array throws ArrayIndexOutOfBoundsException
        // here.
        addNew(a, classifiers[0].getNamespace());
        // For example, {A, B} gives end 0 typed A and end 1 typed B, while {A, A} gives two ends
        // that are both typed A.
        for (int i = 0; i < classifiers.length; i++) {
            final UAssociationEnd end = new UAssociationEndImp();
            this.entityStore.addEntity(end);
            // The end and its classifier are recorded before addConnection and setType modify
            // them.
            EntityStore.recordChange(end);
            EntityStore.recordChange(classifiers[i]);
            a.addConnection(end);
            end.setType(classifiers[i]);
        }
        return a;
    }

    /**
     * クラスの間に関連クラスを作ります。関連クラスは最初のクラスの名前空間に置かれ、
     * i番目の関連端の型がi番目のクラスです。
     */
    public UAssociationClass createAssociationClass(final UClassifier[] classifiers) {
        // Same steps as createAssociation, but the element created is an association class.
        final UAssociationClass a = new UAssociationClassImp();
        addNew(a, classifiers[0].getNamespace());
        for (int i = 0; i < classifiers.length; i++) {
            final UAssociationEnd end = new UAssociationEndImp();
            this.entityStore.addEntity(end);
            EntityStore.recordChange(end);
            EntityStore.recordChange(classifiers[i]);
            a.addConnection(end);
            end.setType(classifiers[i]);
        }
        return a;
    }

    /**
     * 関連端もEntityStoreから消します。
     */
    protected void collectRemoved(final List gone) {
        super.collectRemoved(gone);
        // Ends and their qualifiers are collected along with the association so they leave the
        // store together.
        for (Iterator it = ((UAssociation) this.modelElement).getConnections().iterator(); it.hasNext();) {
            final UAssociationEnd end = (UAssociationEnd) it.next();
            addRemoved(gone, end);
            for (Iterator q = end.getQualifiers().iterator(); q.hasNext();) {
                addRemoved(gone, (UModelElement) q.next());
            }
        }
    }
}
