package com.fenralia.jude.api.inf.project;

import java.util.EventListener;

/**
 * Told when a project is opened, changed or closed.
 */
public interface ProjectEventListener extends EventListener {

    /**
     * Called when a project has been opened.
     */
    void projectOpened(ProjectEvent event);

    /**
     * Called when a project has been closed.
     */
    void projectClosed(ProjectEvent event);

    /**
     * Called when the open project has changed.
     */
    void projectChanged(ProjectEvent event);
}
