package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;

/**
 * Hands out the diagram editors of the project.
 */
public interface IDiagramEditorFactory {

    /**
     * May refuse with InvalidUsingException instead of returning an editor.
     */
    ActivityDiagramEditor getActivityDiagramEditor() throws InvalidUsingException;
}
