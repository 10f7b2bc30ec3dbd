/*
 * Edits a connector end's role and part-with-port, recording each touched element in the
 * EntityStore before changing it. The end is the inherited modelElement, cast through end() on
 * every access.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

/**
 * UConnectorEndをラップするクラス。端の役割とポートを持つ部品を付け替えます。
 */
public class SimpleConnectorEnd extends SimpleAssociationEnd {

    public SimpleConnectorEnd(final EntityStore store, final UConnectorEnd end) {
        super(store, end);
    }

    /**
     * Every accessor goes through this cast of the inherited modelElement.
     */
    private UConnectorEnd end() {
        return (UConnectorEnd) this.modelElement;
    }

    /**
     * The end, the previous role (when one is set) and the new role are all recorded before the
     * reference is replaced, so both the old and the new link are captured.
     */
    public void setRole(final UProperty role) {
        EntityStore.recordChange(end());
        if (end().getRole() != null) {
            EntityStore.recordChange(end().getRole());
        }
        EntityStore.recordChange(role);
        end().setRole(role);
    }

    public Object getPartWithPort() {
        return end().getPartWithPort();
    }

    public void setPartWithPort(final UProperty part) {
        EntityStore.recordChange(end());
        if (part != null) {
            EntityStore.recordChange(part);
        }
        end().setPartWithPort(part);
    }

    /** ポートを持つ部品がpartなら外します。 */
    public void removePartWithPort(final Object part) {
        // Compares by identity, so an equal but distinct object does not clear the part, and a
        // null part never clears it.
        if (part != null && end().getPartWithPort() == part) {
            setPartWithPort(null);
        }
    }
}
