/*
 * Wraps an organization and links or unlinks businesses, recording both ends before each change.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Organization;

/**
 * 組織(Organization)をラップするクラス。組織と業務は両端でつながります。
 */
public class SimpleOrganization extends SimpleModelElement {

    public SimpleOrganization(final EntityStore store, final Organization organization) {
        super(store, organization);
    }

    public void addBusinesses(final Business business) {
        EntityStore.recordChange(this.modelElement);
        EntityStore.recordChange(business);
        ((Organization) this.modelElement).addBusinesses(business);
    }

    /**
     * The organization and the business are both recorded, because unlinking changes both of them.
     */
    public void removeBusinesses(final Business business) {
        EntityStore.recordChange(this.modelElement);
        EntityStore.recordChange(business);
        ((Organization) this.modelElement).removeBusinesses(business);
    }
}
