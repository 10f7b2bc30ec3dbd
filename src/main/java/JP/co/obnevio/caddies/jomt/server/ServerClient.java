package JP.co.obnevio.caddies.jomt.server;

import java.io.File;
import java.rmi.RemoteException;

import unnamed.EntryInfo;
import unnamed.MemberDescriptor;
import unnamed.MemberInfo;
import unnamed.ProjectInfo;

/**
 * A client of the team server at an address (see ServerUrl).
 */
public class ServerClient {

    private final String url;

    public ServerClient(String url) {
        this.url = url;
    }

    TeamServer server() {
        return TeamServer.connect(url);
    }

    /** The projects of the server that the user may see (the token is the user's credential). */
    public ProjectInfo[] getProjects(String targetId, Object token) throws RemoteException {
        if (!server().hasSession((String) token)) {
            throw new RemoteException("E NO_SESSION");
        }
        return server().getProjects();
    }

    public EntryInfo[] getEntries() throws RemoteException {
        return server().getEntries();
    }

    /** The member of that model id, or null when the server has none. */
    public MemberDescriptor getMember(String id) throws RemoteException {
        return server().getMember(id);
    }

    /** Whether a project of the server is the project file at the path (its folder and name). */
    public boolean isServerProject(String path) {
        String base = path.replaceFirst("\\.[^.\\\\/]*$", "");
        for (ProjectInfo p : server().getProjects()) {
            if (base.equals(new File(p.getUserDir() == null ? "" : p.getUserDir(), p.getProjectName()).getPath())) {
                return true;
            }
        }
        return false;
    }

    public MemberInfo[] getMembers(ProjectInfo project) throws RemoteException {
        return server().getMembers(project.getProjectName());
    }
}
