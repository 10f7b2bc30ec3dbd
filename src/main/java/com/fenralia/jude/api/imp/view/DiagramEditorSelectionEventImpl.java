package com.fenralia.jude.api.imp.view;

import com.fenralia.jude.api.inf.view.IDiagramEditorSelectionEvent;

/**
 * {@link IDiagramEditorSelectionEvent} のための実装クラスです。
 */
public class DiagramEditorSelectionEventImpl implements IDiagramEditorSelectionEvent {
}
