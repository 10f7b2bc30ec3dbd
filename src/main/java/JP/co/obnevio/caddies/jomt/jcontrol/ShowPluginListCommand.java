/*
 * Builds the list of installed plugin bundles and shows it in a PluginListDialog over the main
 * frame. Each bundle of the plugin framework's context is wrapped as a BundleInformation in the
 * ENABLE state, and it is kept only when it is not a system bundle and its file exists.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import com.fenralia.astah.extension.plugin.PluginConfigurationState;
import com.fenralia.astah.extension.plugin.PluginManager;
import com.fenralia.astah.extension.plugin.model.BundleInformation;
import com.fenralia.astah.extension.plugin.model.PluginInformation;
import com.fenralia.astah.extension.plugin.ui.PluginListDialog;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import unnamed.BaseCommand;

/**
 * Shows the plugins installed in the plugin framework (not the framework itself, nor a plugin
 * whose jar is gone) in a PluginListDialog, where one can be uninstalled.
 */
public class ShowPluginListCommand extends BaseCommand {

    @Override
    public void execute() {
        List<PluginInformation> plugins = new ArrayList<PluginInformation>();
        BundleContext context = PluginManager.getInstance().getContext();
        // Without a plugin context, the dialog opens with an empty list.
        if (context != null) {
            for (Bundle bundle : context.getBundles()) {
                BundleInformation plugin = new BundleInformation(bundle, PluginConfigurationState.ENABLE);
                // Drops system bundles and bundles whose file no longer exists.
                if (!plugin.isSystem() && plugin.getFile().exists()) {
                    plugins.add(plugin);
                }
            }
        }
        PluginListDialog dialog = new PluginListDialog((Frame) AppContext.viewManager.getMainFrame().getComponent(), plugins);
        dialog.setVisible(true);
        // The dialog is disposed once setVisible returns.
        dialog.dispose();
    }
}
