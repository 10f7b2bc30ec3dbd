package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.ExtensionFileFilter;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A file dialog for one file to open or to save (the XMI export and import, the model files):
 * it starts in a folder, filters by extensions and remembers the file the user approved.
 * <p>
 * {@link #isApproved()} shows the dialog the first time it is asked (a save dialog when the title
 * says "Save", an open dialog otherwise) and answers whether the user approved a file. Without a
 * screen (headless) nothing is shown and nothing is approved.
 */
public class ExportResult {

    private final String directory;
    private final String title;
    private final JFileChooserHolder holder = new JFileChooserHolder();
    private File selectedFile;
    /**
     * Null until a dialog has been shown; isApproved shows one only while it is null.
     */
    private Boolean approved;

    /**
     * @param directory the folder the dialog starts in (may be null)
     * @param title the title of the dialog ("Save Dialog", "Open Dialog")
     */
    public ExportResult(String directory, String title) {
        this.directory = directory;
        this.title = title;
    }

    /** Adds a filter for files with the extension (without the dot). */
    public void addFilter(String extension, String description) {
        holder.filters.add(new ExtensionFileFilter(extension, description));
    }

    /** Adds one filter for files with any of the extensions. */
    public void addFilters(String[] extensions, String description) {
        holder.filters.add(new ExtensionFileFilter(extensions, description));
    }

    /** The file the dialog proposes (or, before it is shown, the answer to give). */
    public void setSelectedFile(File file) {
        this.selectedFile = file;
    }

    /** The approved file, or the proposed one before the dialog was shown. */
    public File getSelectedFile() {
        return selectedFile;
    }

    /** Same as {@link #getSelectedFile()}. */
    public File getFile() {
        return getSelectedFile();
    }

    /** The filter the user chose (the first one before the dialog was shown). */
    public FileFilter getFileFilter() {
        if (holder.chosenFilter != null) {
            return holder.chosenFilter;
        }
        // Null when no filter was added.
        return holder.filters.isEmpty() ? null : holder.filters.get(0);
    }

    /** Shows the dialog once and answers whether a file was approved. */
    public boolean isApproved() {
        if (approved == null) {
            // A null title, or any title without "save" in any letter case, gives an open dialog.
            approved = show(title == null || !title.toLowerCase().contains("save"));
        }
        return approved;
    }

    /** Shows an open dialog; true when a file was approved. */
    public boolean showOpenDialog() {
        // Unlike isApproved, this shows a dialog on every call, and it stores the answer for
        // isApproved.
        approved = show(true);
        return approved;
    }

    /** Shows the dialog (open unless the title says "Save"); true when a file was approved. */
    public boolean showDialog() {
        // Forgets the last answer so that the dialog is shown again.
        approved = null;
        return isApproved();
    }

    private boolean show(boolean open) {
        // Without a screen there is no dialog, and the proposed file stays as it was.
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        JFileChooser chooser = new JFileChooser(directory);
        chooser.setDialogTitle(title);
        for (FileFilter f : holder.filters) {
            chooser.addChoosableFileFilter(f);
        }
        if (!holder.filters.isEmpty()) {
            // The first filter is preselected, matching what getFileFilter answers before the
            // dialog.
            chooser.setFileFilter(holder.filters.get(0));
        }
        if (selectedFile != null) {
            chooser.setSelectedFile(selectedFile);
        }
        int answer = open ? chooser.showOpenDialog(null) : chooser.showSaveDialog(null);
        // Cancel, an error, or an approval without a file counts as not approved and keeps the
        // proposed file and filter.
        if (answer != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
            return false;
        }
        // Only an approval replaces the proposed file and records the chosen filter.
        selectedFile = chooser.getSelectedFile();
        holder.chosenFilter = chooser.getFileFilter();
        return true;
    }

    /** The filters and the chosen one. */
    private static final class JFileChooserHolder {
        final java.util.List<FileFilter> filters = new java.util.ArrayList<>();
        FileFilter chosenFilter;
    }
}
