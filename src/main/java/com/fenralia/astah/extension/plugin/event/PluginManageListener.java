package com.fenralia.astah.extension.plugin.event;

import java.util.EventListener;

/**
 * Told when the PluginManager has started the plugins.
 */
public interface PluginManageListener extends EventListener {

    /**
     * Called once per start, also when starting the plugins failed.
     */
    void fireInitialized(PluginManageEvent event);
}
