package JP.co.obnevio.caddies.golf.model;

import javax.swing.undo.StateEditable;

/**
 * Told of each entity that a transaction adds, changes or removes, as the change is recorded.
 */
public interface EntityListener {
    /** @param operation EntityEdit.ADD, MODIFY or REMOVE */
    void entityChanged(StateEditable entity, int operation);
}
