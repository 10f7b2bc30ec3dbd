package com.fenralia.jude.api.inf.view;

/**
 * Sent to the IEntitySelectionListeners when the selection has changed; the listener reads the
 * selection from the view manager.
 */
public interface IEntitySelectionEvent {
}
