package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.ExtensionFileFilter;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * An open dialog starting in a directory, with the file filters it is given: the one set is
 * selected, the ones added are offered beside it.
 */
public class FileChooserDialog extends JFileChooser {

    private static final long serialVersionUID = 1L;

    public FileChooserDialog(String path, String title) {
        // The path is the directory the dialog starts in.
        super(path);
        setDialogTitle(title);
    }

    /** Offers the filter of the extensions and selects it. */
    public void setFileFilter(String[] extensions, String description) {
        // The filter is added to the offered list first, then made the current one.
        ExtensionFileFilter filter = new ExtensionFileFilter(extensions, description);
        addChoosableFileFilter(filter);
        setFileFilter(filter);
    }

    public void addFileFilter(String extension, String description) {
        addFileFilters(new String[] { extension }, description);
    }

    public void addFileFilters(String[] extensions, String description) {
        addChoosableFileFilter(new ExtensionFileFilter(extensions, description));
    }

    /** Shows the dialog; true where a file was chosen. Without a display nothing is chosen. */
    public boolean showDialog() {
        // Showing a dialog without a display throws HeadlessException, so this reports that no
        // file was chosen.
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        // Cancel, closing the dialog or an error all give false.
        return showOpenDialog(null) == APPROVE_OPTION;
    }
}
