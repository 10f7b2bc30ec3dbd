package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityEdit;
import JP.co.obnevio.caddies.golf.model.EntityListener;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.undo.StateEditable;

/**
 * Installed with the read-only rule while models of other project files are referenced: a
 * transaction may not remove an element that came from them (UpdateReferedModelsCommand lifts it
 * while it merges them in).
 */
public class EntityChangeListener implements EntityListener {

    /**
     * Only a removal is refused. Edits to read-only elements, and removals of elements that are
     * not read-only, go through.
     */
    public void entityChanged(StateEditable entity, int operation) {
        if (operation == EntityEdit.REMOVE && entity instanceof UModelElement
                && ((UModelElement) entity).isReadOnly()) {
            throw new BadTransactionException("read-only reference model element");
        }
    }
}
