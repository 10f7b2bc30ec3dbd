/*
 * Changes which organization a wrapped business belongs to. The business, its previous
 * organization if any, and the new organization if not null are each passed to
 * EntityStore.recordChange before setOrganization runs.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Organization;

/**
 * 業務(Business)をラップするクラス。業務と組織は両端でつながります。
 */
public class SimpleBusiness extends SimpleModelElement {

    public SimpleBusiness(final EntityStore store, final Business business) {
        super(store, business);
    }

    public void setOrganization(final Organization organization) {
        final Business b = (Business) this.modelElement;
        EntityStore.recordChange(b);
        if (b.getOrganization() != null) {
            EntityStore.recordChange(b.getOrganization());
        }
        if (organization != null) {
            EntityStore.recordChange(organization);
        }
        b.setOrganization(organization);
    }
}
