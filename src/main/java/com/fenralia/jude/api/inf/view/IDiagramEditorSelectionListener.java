package com.fenralia.jude.api.inf.view;

import java.util.EventListener;

/**
 * Told when another diagram editor is selected.
 */
public interface IDiagramEditorSelectionListener extends EventListener {

    /**
     * The event declares no members, so it only tells that another editor was selected.
     */
    void diagramSelectionChanged(IDiagramEditorSelectionEvent event);
}
