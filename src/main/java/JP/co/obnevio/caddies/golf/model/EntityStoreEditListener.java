package JP.co.obnevio.caddies.golf.model;

import java.util.EventListener;

/**
 * Receives the edits that a committed, undone or redone transaction made to an entity store.
 */
public interface EntityStoreEditListener extends EventListener {
    /**
     * The event's source is the edited store; its edit type is EDITED or CLEARED.
     */
    void entityStoreEdited(EntityStoreEvent event);
}
