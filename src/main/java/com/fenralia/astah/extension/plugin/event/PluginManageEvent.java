package com.fenralia.astah.extension.plugin.event;

import java.util.EventObject;

/**
 * Sent by the PluginManager, its source, to the PluginManageListeners.
 */
public class PluginManageEvent extends EventObject {

    /**
     * The source must not be null; EventObject throws IllegalArgumentException otherwise.
     */
    public PluginManageEvent(Object source) {
        super(source);
    }
}
