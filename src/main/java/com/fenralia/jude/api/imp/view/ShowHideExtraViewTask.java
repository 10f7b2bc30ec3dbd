/*
 * Runnable that builds a new ShowHideExtraViewCommand on each run and runs it through the
 * CommandManager singleton; ExtraViewManagerImpl.showHideExtraView hands it to TaskRunner.
 */
package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jcontrol.ShowHideExtraViewCommand;

import unnamed.CommandManager;

class ShowHideExtraViewTask implements Runnable {
    final ExtraViewManagerImpl manager;

    ShowHideExtraViewTask(ExtraViewManagerImpl impl) {
        super();
        this.manager = impl;
    }

    public void run() {
        ShowHideExtraViewCommand cmd = new ShowHideExtraViewCommand();
        CommandManager.getInstance().run(cmd);
    }
}
