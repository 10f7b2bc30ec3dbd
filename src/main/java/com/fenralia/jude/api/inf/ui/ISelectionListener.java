package com.fenralia.jude.api.inf.ui;

/**
 * Told by a plugin view when its selection has changed; the listener reads the selected models
 * from the view.
 */
public interface ISelectionListener {

    /**
     * Takes no argument, so the listener must ask the view for the selected models.
     */
    void selectionChanged();
}
