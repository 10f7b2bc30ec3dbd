/*
 * Runnable that hands one prepared BaseCommand to the CommandManager singleton;
 * DiagramViewManagerImpl.executeCommand gives it to TaskRunner.invokeAndWait to run each command.
 */
package com.fenralia.jude.api.imp.view;

import unnamed.BaseCommand;
import unnamed.CommandManager;

class CommandRunnable implements Runnable {

    final DiagramViewManagerImpl manager;

    final BaseCommand command;

    CommandRunnable(DiagramViewManagerImpl diagramViewManagerImpl, BaseCommand command) {
        super();
        this.manager = diagramViewManagerImpl;
        this.command = command;
    }

    public void run() {
        CommandManager.getInstance().run(command);
    }

}
