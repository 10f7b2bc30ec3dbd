package com.fenralia.jude.api.inf.view;

/**
 * The views of the main window that a plugin may drive.
 */
public interface IViewManager {

    /**
     * The view managers a plugin may drive are reached through these three getters.
     */
    IDiagramViewManager getDiagramViewManager();

    IProjectViewManager getProjectViewManager();

    IExtraViewManager getExtraViewManager();
}
