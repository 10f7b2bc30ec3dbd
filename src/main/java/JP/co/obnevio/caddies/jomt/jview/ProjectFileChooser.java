package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.io.File;

/**
 * Chooses a project file in the project file dialog, starting in a folder.
 */
public class ProjectFileChooser {

    private final ProjectFileDialog dialog;

    public ProjectFileChooser(File directory) {
        this.dialog = new ProjectFileDialog(directory);
    }

    public ProjectFileChooser() {
        // With no folder given, the chooser starts in its default directory.
        this(null);
    }

    /** The name a new project file is offered under. */
    public static String getDefaultFileName() {
        // The extension constant starts with its separator (ProjectFileDialog drops that first
        // character), so no dot is added here.
        return "Untitled" + Project.FILE_EXTENTION_ASTA;
    }

    public ProjectFileDialog getChooserPanel() {
        return dialog;
    }

    /** The chosen file; null where the choice was cancelled. */
    public File chooseProjectFile() {
        // This is null when the choice is cancelled or there is no display.
        return dialog.showDialog() ? dialog.getSelectedFile() : null;
    }

    public File selectFile() {
        return chooseProjectFile();
    }
}
