package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjSeqFromStreamCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ProjectLockManager;

import com.fenralia.jude.api.inf.exception.NonCompatibleException;
import com.fenralia.jude.api.inf.exception.ProjectLockedException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a project file or stream for ProjectAccessor.open, without dialogs. A project that is
 * open already is closed first. The file is locked unless the lock is to be ignored; a file
 * locked by someone else is refused then.
 */
public class ProjectOpener {
    final ProjectAccessorImpl accessor;
    final File file;
    final InputStream stream;
    final boolean ignoreLock;
    final boolean savePath;

    /**
     * @param savePath whether the file becomes the last opened file of the program
     * @param useHttpProxy whether reference projects are read through the HTTP proxy; the open
     *            command reads them as the user's settings say
     */
    public ProjectOpener(ProjectAccessorImpl accessor, File file, boolean ignoreLock, boolean savePath, boolean useHttpProxy) {
        this.accessor = accessor;
        this.file = file;
        this.stream = null;
        this.ignoreLock = ignoreLock;
        this.savePath = savePath;
    }

    public ProjectOpener(ProjectAccessorImpl accessor, InputStream stream, boolean ignoreLock) {
        this.accessor = accessor;
        this.file = null;
        this.stream = stream;
        this.ignoreLock = ignoreLock;
        this.savePath = false;
    }

    public void execute() throws IOException, NonCompatibleException, ProjectLockedException {
        // Checked before the open project is closed, so a refused open leaves the current project
        // open. A nonzero result means the file is locked.
        if (file != null && !ignoreLock && ProjectLockManager.getInstance().checkLock(file.getPath(), false) != 0) {
            throw new ProjectLockedException();
        }
        if (accessor.hasProject()) {
            // Closed before the open is tried, so a failed open leaves no project open.
            accessor.close();
        }
        // The stream branch never sets this, so a stream open fails only when no project ends up
        // open.
        String errorKey = null;
        if (file != null) {
            OpenPrjCommand command = new OpenPrjCommand();
            command.setFile(file);
            command.setShowErrors(false);
            command.setRunImmediately(true);
            command.setForceOpen(ignoreLock);
            command.setLockProjectFile(!ignoreLock);
            command.execute();
            errorKey = command.getErrorKey();
        } else {
            OpenPrjSeqFromStreamCommand command = new OpenPrjSeqFromStreamCommand();
            command.setInputStream(stream);
            command.setForceOpen(ignoreLock);
            command.execute();
        }
        // Checked before the general failure, so callers can tell an incompatible model from other
        // errors.
        if ("noncompatible_model_error.message".equals(errorKey)) {
            throw new NonCompatibleException();
        }
        // Fails when no project was loaded or any nonempty error key was set; the key, possibly
        // null, goes into the message.
        if (!accessor.hasProject() || (errorKey != null && !errorKey.isEmpty())) {
            throw new IOException("The project could not be opened: " + errorKey);
        }
        if (savePath) {
            // Only the file constructor can set savePath, so file is not null here.
            AppContext.ProjectAccess.setLastFilePath(file.getPath());
        }
    }
}
