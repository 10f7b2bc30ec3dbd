package JP.co.obnevio.caddies.jomt.server;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectStateManager;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BaseCommand;

/**
 * A command that may work long, possibly with the team server: it shows the program busy while
 * its progress is visible, keeps the project locked while it changes it, and gives both up when
 * it finishes.
 */
public class ServerLongCommand extends BaseCommand {

    /** Timing marks of the steps of the command, written to the log. */
    public PerfLog perfLog = new PerfLog();

    /** The project the command works on. */
    public Project targetProject;

    private boolean progressVisible = false;
    private boolean fromAdminDialog = false;
    /**
     * Conversion is on unless it is turned off.
     */
    private boolean convertEncoding = true;

    public void setBusy(boolean flag) {
        AppContext.BusyIndicator.setBusy(flag);
    }

    /**
     * Progress and the busy state move together: showing progress sets busy, and hiding it clears
     * busy.
     */
    public void setProgressVisible(boolean flag) {
        progressVisible = flag;
        setBusy(flag);
    }

    public boolean isProgressVisible() {
        return progressVisible;
    }

    public void closeProgress() {
        setProgressVisible(false);
    }

    /**
     * The lock belongs to the shared ProjectStateManager instance, so releasing it here releases
     * it for every command.
     */
    public void setLocked(boolean flag) {
        ProjectStateManager.getInstance().setLocked(flag);
    }

    public void releaseLock() {
        setLocked(false);
    }

    /** Marks an XMI import in progress. */
    public void setImporting(boolean flag) {
        // This is a program-wide AppContext flag, not a flag of this command.
        AppContext.importingXmi = flag;
    }

    /** Opened from the server's administration dialog. */
    public void setFromAdminDialog(boolean flag) {
        fromAdminDialog = flag;
    }

    public boolean isFromAdminDialog() {
        return fromAdminDialog;
    }

    /** Whether texts written in other encodings are converted on opening. */
    public void setConvertEncoding(boolean flag) {
        convertEncoding = flag;
    }

    public boolean isConvertEncoding() {
        return convertEncoding;
    }

    /** Ends the command: no progress, no busy state, no lock. */
    public void finish() {
        // All three are cleared even when this command never set them, so this also clears a busy
        // state, lock or import flag that another command set.
        closeProgress();
        releaseLock();
        setImporting(false);
    }

    /** Writes the time since the previous mark with a label (and a file's size). */
    public static class PerfLog {
        private static final Logger logger = LoggerFactory.getLogger(PerfLog.class);
        /**
         * The first mark measures from the moment this PerfLog was created.
         */
        private long last = System.currentTimeMillis();

        public void mark(String label) {
            long now = System.currentTimeMillis();
            logger.debug("{}: {} ms", label, now - last);
            last = now;
        }

        public void mark(String label, File file) {
            // A null file is logged as 0 bytes. So is a missing file, because File.length returns
            // 0 for it.
            mark(label + " (" + (file == null ? 0 : file.length()) + " bytes)");
        }
    }
}
