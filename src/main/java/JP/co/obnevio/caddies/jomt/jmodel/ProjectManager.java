package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the current project, the title shown for it, and the recently opened files with the
 * diagrams that were open in each ("names;active", parallel to the files).
 */
public class ProjectManager {

    private static Project current = null;

    /**
     * Never null: updateTitle turns a missing project name into an empty string.
     */
    private static String title = "";

    /**
     * Static, so every instance shares the same lists; the getters hand out these live lists.
     */
    private static final List<String> recentFiles = new ArrayList<String>();

    private static final List<String> recentDiagrams = new ArrayList<String>();

    public static Project getCurrentProject() {
        return current;
    }

    /** Makes the project the current one; the window's title follows it (its name, or none). */
    public static void setProject(Project project) {
        current = project;
        // Passes no user name, so the title becomes the bare project name.
        updateTitle(project == null ? null : project.doc.getProjectName(), null);
    }

    public static AppContext.ProjectAccess getInstance() {
        return AppContext.projectAccess;
    }

    public List getRecentFiles() {
        return recentFiles;
    }

    public List<String> getRecentDiagrams() {
        return recentDiagrams;
    }

    public static String getTitle() {
        return title;
    }

    /** The title of the main window: the project's name, and the user's where one is logged in. */
    public static void updateTitle(String projectName, String userName) {
        String name = projectName == null ? "" : projectName;
        // Project "Model" with user "user" gives "Model - user"; a null or empty user name gives
        // "Model".
        title = (userName == null || userName.length() == 0) ? name : name + " - " + userName;
        // Without a view manager only the stored title changes.
        if (AppContext.viewManager != null) {
            AppContext.viewManager.updateTitle();
        }
    }
}
