package unnamed;

import java.io.File;
import java.util.Locale;

/**
 * A file filter of file dialogs that accepts folders and the files with one extension, shown with
 * a description ("Java files (*.java)").
 */
public class FileExtensionFilter extends javax.swing.filechooser.FileFilter implements java.io.FileFilter {

    private final String description;

    private final String extension;

    /**
     * @param description what the files are ("Java files")
     * @param extension the extension without the dot ("java"); case does not matter
     */
    public FileExtensionFilter(String description, String extension) {
        this.description = description;
        // A leading dot is dropped, so ".java" and "java" filter alike; a null extension throws
        // here.
        this.extension = extension.startsWith(".") ? extension.substring(1) : extension;
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public boolean accept(File file) {
        // Folders always pass, so the user can move into them.
        if (file.isDirectory()) {
            return true;
        }
        // Compared in lower case with the root locale, so "A.JAVA" matches "java" whatever the
        // user's locale.
        return file.getName().toLowerCase(Locale.ROOT).endsWith("." + extension.toLowerCase(Locale.ROOT));
    }

    @Override
    public String getDescription() {
        return description + " (*." + extension + ")";
    }
}
