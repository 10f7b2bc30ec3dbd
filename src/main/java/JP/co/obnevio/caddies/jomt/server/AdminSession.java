package JP.co.obnevio.caddies.jomt.server;

import java.rmi.RemoteException;
import java.util.Map;

import unnamed.DuplicateProjectException;
import unnamed.GroupDto;
import unnamed.ProjectInfo;
import unnamed.UserDto;

/**
 * An administrator's session with the team server: its projects, groups and users, and its
 * backup.
 */
public class AdminSession {

    private final String url;
    private Object session;

    public AdminSession(String url) {
        this.url = url;
    }

    /** Logs the administrator in and keeps the new session. */
    public void login(String user, String password) throws RemoteException {
        // A new login replaces any session held before.
        session = TeamServer.connect(url).login(user, password);
    }

    public void setSession(Object session) {
        this.session = session;
    }

    TeamServer server() throws RemoteException {
        // Every server call is refused until login or setSession has given a session.
        if (session == null) {
            throw new RemoteException("E NO_SESSION");
        }
        // Each call connects to the URL anew rather than reusing a connection.
        return TeamServer.connect(url);
    }

    public String[] getProjectNames() throws RemoteException {
        return server().getProjectNames();
    }

    public GroupDto[] getGroups() throws RemoteException {
        return server().getGroups();
    }

    public UserDto[] getUsers() throws RemoteException {
        return server().getUsers();
    }

    /** Adds a project to the server; a project of that name there already is refused. */
    public void addProject(ProjectInfo project) throws RemoteException, DuplicateProjectException {
        server().addProject(project);
    }

    /** Publishes the packages, XMI data and elements (id to parent id) of a project added. */
    public void publish(ProjectInfo project, String[] ids, String[] names, byte[] xmi, Map<String, String> parents)
            throws RemoteException {
        server().publish(project, ids, names, xmi, parents);
    }

    public void removeUser(String name) throws RemoteException {
        server().removeUser(name);
    }

    public void backup() throws RemoteException {
        server().backup();
    }

    /**
     * The session is forgotten even when none was held. Without one, the server is not contacted.
     */
    public void logout() {
        if (session != null) {
            TeamServer.connect(url).logout(session.toString());
        }
        session = null;
    }
}
