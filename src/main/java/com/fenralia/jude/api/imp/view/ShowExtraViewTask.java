/*
 * Runnable that builds a new ShowExtraViewCommand on each run and runs it through the
 * CommandManager singleton; ExtraViewManagerImpl.showExtraView hands it to TaskRunner.
 */
package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jcontrol.ShowExtraViewCommand;

import unnamed.CommandManager;

class ShowExtraViewTask implements Runnable {
    final ExtraViewManagerImpl manager;

    ShowExtraViewTask(ExtraViewManagerImpl impl) {
        super();
        this.manager = impl;
    }

    public void run() {
        ShowExtraViewCommand cmd = new ShowExtraViewCommand();
        CommandManager.getInstance().run(cmd);
    }
}
