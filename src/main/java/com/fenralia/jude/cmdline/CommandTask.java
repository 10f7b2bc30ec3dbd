/*
 * Wraps one command as a Runnable so TaskRunner can execute it; run hands the command to the
 * shared CommandManager instance.
 */
package com.fenralia.jude.cmdline;

import unnamed.BaseCommand;
import unnamed.CommandManager;

class CommandTask implements Runnable {
    final BaseCommand command;

    final JudeCommandRunner runner;

    CommandTask(JudeCommandRunner runner, BaseCommand command) {
        this.runner = runner;
        this.command = command;
    }

    @Override
    public void run() {
        CommandManager.getInstance().run(command);
    }
}
