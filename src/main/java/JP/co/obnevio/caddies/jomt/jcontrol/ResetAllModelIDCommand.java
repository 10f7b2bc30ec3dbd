/*
 * Asks for confirmation, then runs the reset-ID command whose name comes from the application
 * properties. Batch view updates are on while the reset runs. Outside batch mode it then
 * re-selects the project, refreshes the views and runs CreateViewSeqCommand. Passing the argument
 * "false" skips the confirmation question.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

public class ResetAllModelIDCommand extends BaseCommand {
    
    private boolean askToReset = true;
    private static final Logger logger = LoggerFactory.getLogger(ResetAllModelIDCommand.class);
    @Override
    public void setArgumentString(String arguments) {
        // Only "false", in any letter case, turns the question off; null or any other text leaves
        // it on.
        if (arguments != null) {
            if (arguments.equalsIgnoreCase("false")) {
                askToReset = false;
            }
        }
    }
    
    @Override
    public void execute() {
        // Any answer other than YES, including closing the dialog, ends the command before batch
        // updating starts.
        if (askToReset) {
            int status = MessageDialogs.getMessageStatus(
                    "app",
                    "ask_reset_id.message");
            if (status != JOptionPane.YES_OPTION) {
                return;
            }
        }
        AppContext.viewManager.beginBatchUpdate();
        
        var suffix = "";
        // The flag travels with the command name, e.g. getResetCommandName() + "%true" when the
        // question was shown.
        suffix += "%" + Boolean.toString(askToReset);
        executeCommand(getResetCommandName() + suffix);
        if (!AppContext.isBatchMode()) {
            var prj = AppContext.ProjectAccess.getCurrentProject();
            AppContext.SelectionAccess.setProject(prj);
            AppContext.viewManager.refreshViews();
            var command = new CreateViewSeqCommand();
            command.setProject(prj);
            executeCommand(command);
        }
        AppContext.viewManager.endBatchUpdate();
    }
    
    /**
     * Reads jude.reset_id_command from the application properties. On either caught exception it
     * logs and returns null, which execute then joins to the suffix as the text null.
     */
    protected String getResetCommandName() {
        try {
            return AppContext2.getProperties().getString("jude.reset_id_command");
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        }
        return null;
    }
}
