/*
 * Handles an unexpected plugin action failure in two steps: logs a warning through PluginAction's
 * logger, then shows a modal error dialog with no parent component.
 */
package com.fenralia.astah.extension.plugin.ui;

import com.fenralia.jude.api.inf.ui.IPluginActionDelegate;

import javax.swing.JOptionPane;

class PluginErrorHandler {

    public void handleError(IPluginActionDelegate.UnExpectedException e) {
        PluginAction.logger.warn("error has occurred.", e);
        JOptionPane.showMessageDialog(null,
                "Exception has occurred during execution of the plugin menu.",
                "Alert",
                JOptionPane.ERROR_MESSAGE);
    }
}
