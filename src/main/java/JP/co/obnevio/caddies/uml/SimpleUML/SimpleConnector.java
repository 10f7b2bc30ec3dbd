/*
 * Wraps a connector in a composite structure. createConnector adds a new connector to its owning
 * classifier and builds one end per role, and setBase links the connector to the association that
 * types it. Each end is added to the entity store and recorded along with its role before the
 * links are made.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import java.util.List;

/**
 * UConnector(合成構造図のコネクタ)をラップするクラス。コネクタはそれを持つクラスの中に置かれ、
 * 各端は役割(部品やポート)と両端でつながります。
 */
public class SimpleConnector extends SimpleAssociation {

    public SimpleConnector(final EntityStore store) {
        super(store);
    }

    public SimpleConnector(final EntityStore store, final UConnector connector) {
        super(store, connector);
    }

    /**
     * ownerの中に、rolesをつなぐコネクタを作ります。partsのi番目がUPropertyなら、
     * i番目の端のポートを持つ部品です。
     */
    public UConnector createConnector(final UClassifier owner, final UConnectableElement[] roles, final List parts) {
        final UConnector c = new UConnectorImp();
        addNew(c, owner);
        // Ends are created and connected in the order of roles; a null roles array throws
        // NullPointerException.
        for (int i = 0; i < roles.length; i++) {
            final UConnectorEnd end = new UConnectorEndImp();
            this.entityStore.addEntity(end);
            EntityStore.recordChange(end);
            EntityStore.recordChange(roles[i]);
            c.addConnection(end);
            end.setRole(roles[i]);
            // parts may be null or shorter than roles, and entries past its end or not a UProperty
            // give an end with no part. Example: roles [r0, r1] with parts [null, p] sets p only
            // on the second end.
            if (parts != null && i < parts.size() && parts.get(i) instanceof UProperty) {
                EntityStore.recordChange(parts.get(i));
                end.setPartWithPort((UProperty) parts.get(i));
            }
        }
        return c;
    }

    /** コネクタの型となる関連 */
    public void setBase(final UAssociation association) {
        // Only the connector is recorded here, not the association.
        EntityStore.recordChange(this.modelElement);
        ((UConnector) this.modelElement).setBase(association);
    }
}
