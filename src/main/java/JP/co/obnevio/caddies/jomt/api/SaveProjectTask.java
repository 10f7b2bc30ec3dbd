package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.jomt.jcontrol.SavePrjSeqCommand;

import unnamed.CommandManager;

/**
 * Saves the open project for JudeOpenAPI.saveProject; the end state is 0 only when the save has
 * run and succeeded.
 */
class SaveProjectTask implements Runnable {
    final JudeOpenAPI api;
    /**
     * Starts at 1, so a task that never ran or that threw reports failure.
     */
    private int endState = 1;

    SaveProjectTask(JudeOpenAPI api) {
        this.api = api;
    }

    public void run() {
        SavePrjSeqCommand command = new SavePrjSeqCommand();
        // No progress bar is shown.
        command.setUseProgressBar(false);
        CommandManager.getInstance().run(command);
        endState = command.getSucceeded() ? 0 : 1;
    }

    public int getEndState() {
        return endState;
    }
}
