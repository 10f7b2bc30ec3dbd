/*
 * Runnable queued by BrowserBridgeImpl. It runs a named command by firing a new NamedAction built
 * from the command name, with a synthetic ActionEvent.
 */
package unnamed;

import java.awt.event.ActionEvent;

class CommandExecuteTask implements Runnable {
    final String commandName;
    final BrowserBridgeImpl owner;

    CommandExecuteTask(final BrowserBridgeImpl owner, final String commandName) {
        this.owner = owner;
        this.commandName = commandName;
    }

    @Override
    public void run() {
        BrowserBridgeImpl.logger.trace(String.format("commandExecute::commandName:%s", commandName));

        // The event carries id 0 and a null command string. Only the name given to NamedAction
        // selects what runs.
        new NamedAction(commandName).actionPerformed(new ActionEvent(this, 0, null));
    }
}
