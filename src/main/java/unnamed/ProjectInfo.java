package unnamed;

/**
 * A project of the team server as the server lists it: its name, the name the server shows for
 * it, the server and the user folder it lives in on the server.
 */
public class ProjectInfo {

    private final String projectName;
    private final String name;
    private final String serverName;
    private final String userDir;

    /**
     * @param projectName the project's name (its key on the server)
     * @param name the name shown for it (the project name when null)
     * @param serverName the server's name
     * @param userDir the user folder of the project on the server
     */
    public ProjectInfo(String projectName, String name, String serverName, String userDir) {
        this.projectName = projectName;
        // A null display name falls back to the project name, so toString shows the project name
        // then.
        this.name = name != null ? name : projectName;
        this.serverName = serverName;
        this.userDir = userDir;
    }

    /**
     * Display name equals the project name; server and user folder are null.
     */
    public ProjectInfo(String projectName) {
        this(projectName, null, null, null);
    }

    public String getProjectName() {
        return projectName;
    }

    public String getName() {
        return name;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUserDir() {
        return userDir;
    }

    @Override
    public String toString() {
        // Lists of projects show the display name, not the project key.
        return name;
    }
}
