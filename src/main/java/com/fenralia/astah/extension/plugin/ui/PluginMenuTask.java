/*
 * Creates the builder's catch-all menu. The label comes from the localization key
 * "managementview.menu.plugin", and its '&' marker yields text and mnemonic. The Swing name is
 * that same key, following the builder's naming scheme. Only stateless builder methods are used,
 * since the builder is still initializing.
 */
package com.fenralia.astah.extension.plugin.ui;

import JP.co.obnevio.caddies.jomt.jutil.ResultTask;

import com.fenralia.astah.extension.plugin.PluginManagerLocalization;

import javax.swing.JMenu;

class PluginMenuTask extends ResultTask {
    final PluginMenuBuilder builder;

    PluginMenuTask(PluginMenuBuilder builder){
        this.builder = builder;
    }

    @Override
    public JMenu runWithResult() {
        JMenu plugin = new JMenu();
        String bundleName = PluginManagerLocalization.getBundle().getString("managementview.menu.plugin");
        builder.setMenuText(plugin, bundleName);
        builder.setMnemonicFromText(plugin, bundleName);
        plugin.setName("managementview.menu.plugin");
        return plugin;
    }

}
