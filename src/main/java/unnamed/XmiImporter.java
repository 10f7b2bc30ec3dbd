package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ProjectLockManager;

import com.fenralia.jude.api.inf.exception.ProjectLockedException;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Reads an XMI file as the current project for the public API, without dialogs: as the import
 * command does, the pre-reader tells who wrote the file, files it cannot read are refused, the
 * project open is closed and the file is read into a new project, which becomes the current one.
 */
public class XmiImporter {
    private final ProjectAccessorImpl accessor;
    private final File file;

    /**
     * @throws ProjectLockedException when another user holds the lock of the file
     */
    public XmiImporter(ProjectAccessorImpl accessor, File file, boolean useHttpProxy) throws ProjectLockedException {
        // Any non-zero lock state refuses the file before anything is read.
        if (ProjectLockManager.getInstance().checkLock(file.getPath(), false) != 0) {
            throw new ProjectLockedException();
        }
        this.accessor = accessor;
        this.file = file;
    }

    /**
     * @throws IOException when the file is no XMI this tool reads, or reading it fails
     */
    public void execute() throws IOException {
        String text;
        try {
            // Parse failures of the pre-read surface as IOException, the only checked failure of
            // execute.
            text = XmiPreReader.preReadFile(file);
        } catch (SAXException ex) {
            throw new IOException(ex);
        }
        int mode = XmiPreReader.getReadMode();
        // Modes 0, 2 and 3 are never read, other modes besides 1 only when other XMI versions are
        // enabled, and a mode-1 text equal to the pro version marker is refused.
        if (text == null || mode == 0 || mode == 2 || mode == 3
                || (mode == 1 && text.equals(XmiPreReader.judeProVersionMarker))
                || (mode != 1 && !AppContext.otherXmiVersionsEnabled)) {
            throw new IOException("not an XMI file this version reads: " + file);
        }
        XmiReader reader = XmiReaderFactory.create(mode == 1);
        // A text shorter than the reader's minimum, 38 characters, cannot be XMI.
        if (text.length() < reader.getMinimumLength()) {
            throw new IOException("not an XMI file: " + file);
        }
        // The open project is closed only after every check on the file has passed.
        if (accessor.hasProject()) {
            accessor.close();
        }
        Project project = new Project();
        project.doc.setModelManageInfo(XmiPreReader.modelManageInfo);
        // Cleared in finally, so a failed read does not leave the import flag set.
        AppContext.importingXmi = true;
        try {
            project.doc.importFromString(text, reader, "");
        } catch (SAXException | ClassNotFoundException ex) {
            throw new IOException(ex);
        } finally {
            AppContext.importingXmi = false;
        }
        // Set after reading and before the project becomes current.
        project.doc.setCompatibilityMode(true);
        AppContext.ProjectAccess.setCurrentProject(project);
    }
}
