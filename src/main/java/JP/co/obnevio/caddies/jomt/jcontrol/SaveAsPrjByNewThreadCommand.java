/*
 * Saves the project under a new name with SaveAsPrjCommand, showing progress when the
 * file.save_with_progress_bar setting is on. Only in that case is the command run through
 * executeCommand with the extra argument 2.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import unnamed.BaseCommand;

public class SaveAsPrjByNewThreadCommand extends BaseCommand {

    @Override
    public void execute() {
        boolean onBarFlag =
                    AppContext.ViewList.getBoolean(
                    "file.save_with_progress_bar");

        SaveAsPrjCommand cmd = new SaveAsPrjCommand();
        cmd.setShowProgress(onBarFlag);

        if (onBarFlag) {
            executeCommand(cmd, 2);
        } else {
            executeCommand(cmd);
        }
    }
}
