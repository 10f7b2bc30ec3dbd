package com.fenralia.jude.api.inf.view;

/**
 * Sent to the IDiagramEditorSelectionListeners when another diagram editor is selected.
 */
public interface IDiagramEditorSelectionEvent {
}
