/*
 * Shows an open dialog that starts in the last-used directory and is filtered to project
 * extensions. It returns the chosen file, appends a project extension when the path has none, and
 * saves the file's folder as the new last directory.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ExtensionFileFilter;

import unnamed.ExportResult;

import java.io.File;

public class ProjectOpenDialogChooser implements FileChooser {
    /**
     * Each constant drops the first character of its extension for use as a filter key.
     */
    private static final String projectExtension = Project.FILE_EXTENTION.substring(1);
    private static final String astaExtension = Project.FILE_EXTENTION_ASTA.substring(1);
    private static final String juthExtension = Project.FILE_EXTENTION_JUTH.substring(1);
    private ExportResult fileDialog;

    public ProjectOpenDialogChooser() {
        fileDialog = new ExportResult(AppContext.getLastDirectory(), "Open Dialog");
        initFileFilters();
    }
    
    private void initFileFilters() {
        fileDialog.addFilter(juthExtension, "Project Files ");
        // The asta and plain project extensions are offered only when the model producer is not
        // "A.T".
        if(!JomtEntityStore.modelProducer.equals("A.T")) {
            fileDialog.addFilters(new String[]{astaExtension, projectExtension}, "Project Files ");
        }
    }
    
    @Override
    public File choose() {
        // Cancelling returns null and leaves the last directory unchanged.
        if(!fileDialog.showOpenDialog()){
            return null;
        }
        File file = fileDialog.getSelectedFile();
        String path = file.getAbsolutePath();
        if (!(path.toLowerCase().endsWith(Project.FILE_EXTENTION)
                || path.toLowerCase().endsWith(Project.FILE_EXTENTION_ASTA)|| path.toLowerCase().endsWith(Project.FILE_EXTENTION_JUTH))) {
            // The appended suffix follows the active filter: if its extension map lists the juth
            // extension, the file gets FILE_EXTENTION_JUTH, otherwise FILE_EXTENTION_ASTA. The
            // active filter must be an ExtensionFileFilter or the cast in isJuthProject fails.
            if(isJuthProject()) {
                file = new File(path + Project.FILE_EXTENTION_JUTH);
            } else {
                file = new File(path + Project.FILE_EXTENTION_ASTA);
            }
        }
        AppContext.setLastDirectory(file.getParent()); 
        return file;
    }
    private boolean isJuthProject() {
        return ((ExtensionFileFilter)fileDialog.getFileFilter()).getExtensionMap().keySet().contains(juthExtension);
    }

}
