package JP.co.obnevio.caddies.jomt.jview.initialOperation.javafx.control;

import javafx.scene.image.ImageView;

import unnamed.CommandNamed;

/**
 * An image of the start page that runs a command when clicked; the FXML sets its command name,
 * such as "CreateNewPrjSeq".
 */
public class CommandExecuteImageView extends ImageView implements CommandNamed {

    private String commandName;

    public CommandExecuteImageView() {
    }

    public String getCommandName() {
        return commandName;
    }

    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }
}
