package com.fenralia.astah.extension.plugin.ui;

import JP.co.obnevio.caddies.jomt.jcontrol.ShowHideExtraViewCommand;
import com.fenralia.astah.extension.plugin.PluginManagerLocalization;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import unnamed.CommandManager;

/**
 * Puts the item that shows or hides the extra view of the plugin tabs into the View menu, once
 * plugins have added extra tabs.
 */
public class ExtraTabViewMenuManager {
    static final String VIEW_MENU = "managementview.menu.view";
    static final String ITEM = "managementview.menu.view.extra_view";

    public void applyMenuBar(JMenuBar bar) {
        // Without extra tabs the menu bar is left unchanged.
        if (PluginUIManager.getInstance().getExtraTabViews().isEmpty()) {
            return;
        }
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu menu = bar.getMenu(i);
            // The View menu is found by component name, not label, so any language works.
            if (menu != null && VIEW_MENU.equals(menu.getName())) {
                JMenuItem item = new JMenuItem(PluginManagerLocalization.getBundle().getString(ITEM));
                item.setName(ITEM);
                item.addActionListener(e -> CommandManager.getInstance().run(new ShowHideExtraViewCommand()));
                menu.add(item);
                // Only the first matching menu gets the item.
                return;
            }
        }
    }
}
