/*
 * Accepts directories, so the dialog can move through folders, and names ending in one of the
 * three project extensions; only the name is lower-cased, not the constants.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Lets the native file dialogs show the project files only.
 */
public class ProjectFileFilter implements FilenameFilter {

    public boolean accept(File dir, String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(Project.FILE_EXTENTION) || lower.endsWith(Project.FILE_EXTENTION_ASTA)
                || lower.endsWith(Project.FILE_EXTENTION_JUTH) || new File(dir, name).isDirectory();
    }
}
