package JP.co.obnevio.caddies.jomt.jview.initialOperation.javafx.control;

import javafx.scene.control.Label;

import unnamed.CommandNamed;

/**
 * A label of the start page that runs a command when clicked, such as a recent project that
 * opens with "OpenPrjSeq%path". The click handler reads the command name.
 */
public class CommandExecuteLabel extends Label implements CommandNamed {

    private String commandName;

    public CommandExecuteLabel() {
    }

    public CommandExecuteLabel(String text) {
        super(text);
    }

    public String getCommandName() {
        return commandName;
    }

    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }
}
