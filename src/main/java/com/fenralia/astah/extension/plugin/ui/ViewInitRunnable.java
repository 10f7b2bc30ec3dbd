/*
 * Runs once a project view context exists: it applies plugin menus first, then runs the view setup
 * command through CommandManager.
 */
package com.fenralia.astah.extension.plugin.ui;

import unnamed.CommandManager;

class ViewInitRunnable implements Runnable {

    final PluginUIManager manager;

    ViewInitRunnable(PluginUIManager manager){
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.applyMenus();
        CommandManager.getInstance().run(new ViewInitTask(this.manager));
    }
}
