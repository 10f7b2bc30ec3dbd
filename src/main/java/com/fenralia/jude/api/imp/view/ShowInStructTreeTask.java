/*
 * Runnable that runs the ShowInStructTreeCommand prepared by
 * ProjectViewManagerImpl.showInStructureTree, with the element id already set, through the
 * CommandManager singleton when TaskRunner invokes it.
 */
package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jcontrol.ShowInStructTreeCommand;

import unnamed.CommandManager;

class ShowInStructTreeTask implements Runnable {

    final ProjectViewManagerImpl manager;

    final ShowInStructTreeCommand command;

    ShowInStructTreeTask(ProjectViewManagerImpl projectViewManagerImpl,
     ShowInStructTreeCommand argument) {
        super();
        this.manager = projectViewManagerImpl;
        this.command = argument;
    }

    public void run() {
        CommandManager.getInstance().run(command);
    }
}
