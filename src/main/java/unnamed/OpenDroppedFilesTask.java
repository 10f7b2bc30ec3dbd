/*
 * Handles files dropped onto the web view. The list is walked in order, and the first file that is
 * a project file is opened, or the first plugin file is installed when an installer exists. After
 * that one file the loop stops.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.FileDropHandler;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.PluginInstaller;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.io.File;
import java.util.Iterator;
import java.util.List;

class OpenDroppedFilesTask implements Runnable {
    final List files;
    final BrowserBridgeImpl owner;

    OpenDroppedFilesTask(final BrowserBridgeImpl owner, final List files) {
        this.owner = owner;
        this.files = files;
    }

    @Override
    public void run() {
        for (final Iterator it = files.iterator(); it.hasNext();) {
            // Each element is cast to File, so the list must contain only File objects.
            final File file = (File) it.next();
            if (JomtUtilities.isJudeProjectFile(file)) {
                FileDropHandler.openProjectFile(file);
                // Only one file is handled per drop. For [text file, project file, plugin file],
                // the text file is skipped, the project is opened, and the plugin is never looked
                // at.
                break;
            }

            // With no installer, plugin files are passed over like any other unknown file.
            final PluginInstaller installer = AppContext.pluginInstaller;
            if (installer != null && installer.isPluginFile(file)) {
                installer.installPluginFile(file);
                break;
            }
        }
    }
}
