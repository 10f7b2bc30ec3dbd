/*
 * Runs an open-project command built from the task's fields, with error display off, and then
 * marks the current project read-only when asked. The project file is locked only for a writable
 * open, and doOverwriteLockFile becomes the command's force-open flag.
 */
package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.io.File;

import unnamed.CommandManager;

/**
 * Opens a project file for JudeOpenAPI.openProject, without dialogs. A read-only project is not
 * locked; doOverwriteLockFile opens it even when another user holds its lock.
 */
class OpenProjectTask implements Runnable {
    final JudeOpenAPI api;
    final String path;
    final boolean isReadOnly;
    final boolean doOverwriteLockFile;

    OpenProjectTask(JudeOpenAPI api, String path, boolean isReadOnly, boolean doOverwriteLockFile) {
        this.api = api;
        this.path = path;
        this.isReadOnly = isReadOnly;
        this.doOverwriteLockFile = doOverwriteLockFile;
    }

    public void run() {
        OpenPrjCommand command = new OpenPrjCommand();
        command.setFile(new File(path));
        command.setShowErrors(false);
        command.setRunImmediately(true);
        command.setLockProjectFile(!isReadOnly);
        command.setForceOpen(doOverwriteLockFile);
        CommandManager.getInstance().run(command);
        // Reads the project back from the context, since run returns nothing; when no project is
        // current, the read-only flag is not applied.
        Project project = AppContext.projectAccess.getCurrentProject();
        if (project != null && isReadOnly) {
            project.setReadOnlyMode(true);
        }
    }
}
