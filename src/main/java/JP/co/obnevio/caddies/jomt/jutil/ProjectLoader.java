package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.io.File;
import java.io.IOException;

/**
 * Reads a project file into a project of its own, apart from the project open in the window
 * (e.g. a template to look into).
 */
public class ProjectLoader {

    private ProjectLoader() {
    }

    public static Project load(File file, boolean readOnly) throws IOException, ClassNotFoundException {
        // A new Project is loaded; the current project is not touched.
        Project project = new Project();
        try {
            project.doc.load(file.getAbsolutePath());
        } catch (CancelException e) {
            // the user did not take the model of another version: the file cannot be used here
            throw new NonCompatibleException();
        }
        // The read-only mode is set after the load, on the loaded project.
        project.setReadOnlyMode(readOnly);
        return project;
    }
}
