package com.fenralia.jude.api.inf.editor;

/**
 * Hands out the model editors of the project. This program has none yet: the model is edited
 * through the diagram editors.
 */
public interface IModelEditorFactory {
}
