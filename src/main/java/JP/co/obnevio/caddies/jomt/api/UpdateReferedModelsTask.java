package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.jomt.jcontrol.UpdateReferedModelsCommand;

import unnamed.CommandManager;

/**
 * Updates every reference model for JudeOpenAPI.updateReadOnly(). The caller reads the outcome from the command.
 */
class UpdateReferedModelsTask implements Runnable {
    final JudeOpenAPI api;
    final UpdateReferedModelsCommand command;

    UpdateReferedModelsTask(JudeOpenAPI api, UpdateReferedModelsCommand command) {
        this.api = api;
        this.command = command;
    }

    public void run() {
        // Runs the command as given; its results stay on it for the caller who made it.
        CommandManager.getInstance().run(command);
    }
}
