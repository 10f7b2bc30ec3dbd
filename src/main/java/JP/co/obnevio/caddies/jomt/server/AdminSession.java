package JP.co.obnevio.caddies.jomt.server;

import java.rmi.RemoteException;

import unnamed.GroupDto;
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

    public void setSession(Object session) {
        this.session = session;
    }

    TeamServer server() throws RemoteException {
        if (session == null) {
            throw new RemoteException("E NO_SESSION");
        }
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

    public void backup() throws RemoteException {
        server().backup();
    }

    public void logout() {
        if (session != null) {
            TeamServer.connect(url).logout(session.toString());
        }
        session = null;
    }
}
