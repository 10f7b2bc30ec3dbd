package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jutil.ExtensionFileFilter;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * The dialog in which a project file is chosen, with the project files' filter. Its option is
 * that of the chooser: 0 approved, 1 cancelled.
 */
public class ProjectFileDialog extends JFileChooser {

    private static final long serialVersionUID = 1L;

    private Component parent;
    /**
     * The option reads as cancelled until the dialog has been shown.
     */
    private int option = CANCEL_OPTION;

    public ProjectFileDialog() {
        // The filter takes bare extensions, so each constant loses its leading separator.
        ExtensionFileFilter filter = new ExtensionFileFilter(new String[] {
            Project.FILE_EXTENTION_ASTA.substring(1), Project.FILE_EXTENTION.substring(1),
            Project.FILE_EXTENTION_JUTH.substring(1) }, "Project Files ");
        addChoosableFileFilter(filter);
        // The project filter is made the active filter, not only offered in the list.
        setFileFilter(filter);
    }

    public ProjectFileDialog(File directory) {
        this();
        if (directory != null) {
            setCurrentDirectory(directory);
        }
    }

    public static ProjectFileDialog create(JFrame parent) {
        ProjectFileDialog dialog = new ProjectFileDialog();
        // Only create sets a parent; built with a constructor, the dialog shows without an owner.
        dialog.parent = parent;
        return dialog;
    }

    /**
     * Shows the dialog, an open dialog unless its type was set to SAVE_DIALOG; true where a file
     * was chosen. Without a display nothing is chosen.
     */
    public boolean showDialog() {
        // Showing a dialog without a display would throw HeadlessException; this reports a cancel
        // instead.
        if (GraphicsEnvironment.isHeadless()) {
            option = CANCEL_OPTION;
            return false;
        }
        // A null text keeps the dialog type's own approve button, open or save.
        option = showDialog(parent, null);
        return option == APPROVE_OPTION;
    }

    /** Shows the dialog when visible is set; the option tells how it was closed. */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // showDialog is modal, so setVisible(true) returns only after the dialog closes.
            showDialog();
        } else {
            super.setVisible(false);
        }
    }

    public int getOption() {
        return option;
    }
}
