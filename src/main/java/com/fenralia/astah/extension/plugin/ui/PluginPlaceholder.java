/*
 * Empty package-private class; it declares no fields or methods.
 */
package com.fenralia.astah.extension.plugin.ui;

class PluginPlaceholder {

}
