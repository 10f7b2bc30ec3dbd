/*
 * Runnable that applies plugin menus; fireInitialized queues it when no project view context
 * exists yet.
 */
package com.fenralia.astah.extension.plugin.ui;

class MenuInitRunnable implements Runnable {

    final PluginUIManager manager;

    MenuInitRunnable(PluginUIManager manager){
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.applyMenus();
    }
}
