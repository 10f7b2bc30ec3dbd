package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.astah.extension.plugin.description.PluginDescription;
import com.fenralia.astah.extension.plugin.description.ViewDescription;

/**
 * Stands for a view of a plugin: the view's class is loaded through the plugin's bundle and
 * created on first use, then every call goes to it. Shared by TabViewProxy, ModelTabProxy and
 * ExtraTabViewProxy.
 */
abstract class PluginViewProxy<T> {
    final PluginViewProxyFactory factory;
    final PluginDescription description;
    final ViewDescription view;
    private T target;

    PluginViewProxy(PluginViewProxyFactory factory, PluginDescription description, ViewDescription view) {
        this.factory = factory;
        this.description = description;
        this.view = view;
    }

    /**
     * Synchronized so that two threads asking at once create only one view. If loading fails,
     * target stays null and the next call tries again.
     */
    @SuppressWarnings("unchecked")
    synchronized T target() {
        if (target == null) {
            try {
                // The cast is unchecked: a class of the wrong type fails only where a subclass
                // uses the result.
                target = (T) description.getBundle().loadClass(view.getClassName())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("The plugin view " + view.getClassName() + " can not be created.", e);
            }
        }
        return target;
    }
}
