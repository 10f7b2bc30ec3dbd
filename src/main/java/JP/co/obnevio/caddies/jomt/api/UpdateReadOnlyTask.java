package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.jomt.jcontrol.UpdateReadOnlyCommand;

import unnamed.CommandManager;

/**
 * Updates the read-only state of the reference models for JudeOpenAPI.updateReadOnly(boolean, boolean). The caller reads the outcome from the command.
 */
class UpdateReadOnlyTask implements Runnable {
    final JudeOpenAPI api;
    final UpdateReadOnlyCommand command;

    UpdateReadOnlyTask(JudeOpenAPI api, UpdateReadOnlyCommand command) {
        this.api = api;
        this.command = command;
    }

    public void run() {
        // Runs the command as given; its results stay on it for the caller who made it.
        CommandManager.getInstance().run(command);
    }
}
