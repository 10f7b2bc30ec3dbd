package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.SaveAsPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SavePrjCommand;

import java.io.File;
import java.io.IOException;

/**
 * Saves the open project for ProjectAccessor.save and saveAs, without dialogs: to its own file
 * when no path is given, else to the path, overwriting it.
 */
public class ProjectSaver {
    final ProjectAccessorImpl accessor;
    final String path;

    public ProjectSaver(ProjectAccessorImpl accessor, String path) {
        this.accessor = accessor;
        this.path = path;
    }

    public void execute() throws IOException {
        if (path == null) {
            SavePrjCommand command = new SavePrjCommand();
            command.setWithProgress(false);
            command.execute();
            // Saving to the project's own file counts only end state 1 as failure; other nonzero
            // states do not throw.
            if (command.getEndState() == 1) {
                throw new IOException("The project could not be saved.");
            }
        } else {
            SaveAsPrjCommand command = new SaveAsPrjCommand();
            command.setFile(new File(path));
            // No confirmation, so an existing file at the path is replaced.
            command.setConfirmOverwrite(false);
            command.setShowProgress(false);
            command.execute();
            // Save-as treats any nonzero end state as failure and passes on the command's message.
            if (command.getEndState() != 0) {
                throw new IOException("The project could not be saved: " + command.getErrorMessage());
            }
        }
    }
}
