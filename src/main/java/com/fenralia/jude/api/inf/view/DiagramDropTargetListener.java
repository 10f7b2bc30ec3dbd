package com.fenralia.jude.api.inf.view;

import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

/**
 * A plugin's listener for objects dropped on the diagram editor; dropping is required, the other
 * drag events may be overridden.
 */
public abstract class DiagramDropTargetListener extends DropTargetAdapter {

    /**
     * Every subclass must handle the drop, while the adapter's other drag methods do nothing
     * unless they are overridden.
     */
    @Override
    public abstract void drop(DropTargetDropEvent event);
}
