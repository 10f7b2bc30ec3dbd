package JP.co.obnevio.caddies.golf.model;

import java.util.EventListener;

/**
 * Receives every change of an entity store's contents, after it has been made.
 */
public interface EntityStoreListener extends EventListener {
    /**
     * The event's source is the changed store; getEditType tells an edit from a clear.
     */
    void entityStoreChanged(EntityStoreEvent event);
}
