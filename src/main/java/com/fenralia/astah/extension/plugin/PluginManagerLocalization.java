package com.fenralia.astah.extension.plugin;

import java.util.ResourceBundle;

/**
 * The labels of the plugin menus, from com/fenralia/astah/extension/plugin/plugin.properties.
 */
public class PluginManagerLocalization {

    public static ResourceBundle getBundle() {
        // Resolved for the default locale at each call; a missing base file throws
        // MissingResourceException.
        return ResourceBundle.getBundle("com.fenralia.astah.extension.plugin.plugin");
    }
}
