package com.fenralia.jude.api.inf.project;

import java.util.EventObject;

/**
 * A change of the project, sent to the ProjectEventListeners.
 */
public abstract class ProjectEvent extends EventObject {

    protected ProjectEvent(Object source) {
        // The source is the object that raises the event. EventObject rejects a null source.
        super(source);
    }
}
