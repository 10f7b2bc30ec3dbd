package com.fenralia.jude.api.inf.view;

import java.util.EventListener;

/**
 * Told when the selected entities of a view change.
 */
public interface IEntitySelectionListener extends EventListener {

    /**
     * The event carries no selection, so the listener reads it through getSelectedEntities.
     */
    void entitySelectionChanged(IEntitySelectionEvent event);
}
