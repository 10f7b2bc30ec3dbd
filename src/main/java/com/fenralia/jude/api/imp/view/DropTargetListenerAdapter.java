/*
 * Bridges AWT drag and drop to a plugin: each of the five DropTargetListener callbacks passes its
 * event, unchanged, to the matching method of the plugin's DiagramDropTargetListener.
 */
package com.fenralia.jude.api.imp.view;

import com.fenralia.jude.api.inf.view.DiagramDropTargetListener;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

/**
 * Hands the drag and drop events of the diagram editor on to a plugin's listener.
 */
public class DropTargetListenerAdapter implements DropTargetListener {
    final DiagramViewManagerImpl manager;
    final DiagramDropTargetListener listener;

    public DropTargetListenerAdapter(DiagramViewManagerImpl manager, DiagramDropTargetListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    public void dragEnter(DropTargetDragEvent event) {
        listener.dragEnter(event);
    }

    public void dragOver(DropTargetDragEvent event) {
        listener.dragOver(event);
    }

    public void dropActionChanged(DropTargetDragEvent event) {
        listener.dropActionChanged(event);
    }

    public void dragExit(DropTargetEvent event) {
        listener.dragExit(event);
    }

    /**
     * Nothing here accepts, rejects or completes the drop, so the plugin listener has to do that
     * on the event it gets.
     */
    public void drop(DropTargetDropEvent event) {
        listener.drop(event);
    }
}
