package JP.co.obnevio.caddies.jomt.server;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import unnamed.DuplicateProjectException;
import unnamed.EntryInfo;
import unnamed.GroupDto;
import unnamed.MemberDescriptor;
import unnamed.MemberInfo;
import unnamed.ProjectInfo;
import unnamed.UserDto;

/**
 * STAND-IN for the team server, which is another program and is not part of this build. It runs
 * inside this process, one per server address, and keeps what it serves in memory: the projects,
 * data entries and members registered with it (none at the start), the user sessions, and the
 * packages' revisions. A backup writes the package list to a file in the server's folder under
 * the user's home. It answers the client classes of JP.co.obnevio.caddies.jomt.server so that the
 * team-server jobs run on this machine.
 */
public class TeamServer {

    private static final Map<String, TeamServer> servers = new HashMap<String, TeamServer>();

    private final String address;
    private final List<ProjectInfo> projects = new ArrayList<ProjectInfo>();
    private final List<EntryInfo> entries = new ArrayList<EntryInfo>();
    private final Map<String, MemberDescriptor> members = new HashMap<String, MemberDescriptor>();
    private final Map<String, MemberInfo[]> projectMembers = new HashMap<String, MemberInfo[]>();
    private final Map<String, String> packages = new LinkedHashMap<String, String>();
    private final Map<String, Integer> revisions = new HashMap<String, Integer>();
    private final Map<String, String> sessions = new HashMap<String, String>();

    private TeamServer(String address) {
        this.address = address;
    }

    /** The server at the address (scheme://host/...); the host part chooses it. */
    public static synchronized TeamServer connect(String url) {
        String host = url.replaceFirst("^[a-z]+://", "").replaceFirst("/.*$", "");
        TeamServer server = servers.get(host);
        if (server == null) {
            server = new TeamServer(host);
            servers.put(host, server);
        }
        return server;
    }

    public synchronized String login(String user) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, user);
        return id;
    }

    public synchronized void logout(String sessionId) {
        if (sessionId != null) {
            sessions.remove(sessionId);
        }
    }

    public synchronized boolean hasSession(String sessionId) {
        return sessionId != null && sessions.containsKey(sessionId);
    }

    public synchronized ProjectInfo[] getProjects() {
        return projects.toArray(new ProjectInfo[0]);
    }

    public synchronized EntryInfo[] getEntries() {
        return entries.toArray(new EntryInfo[0]);
    }

    /** The member of that id, or null when the server has none. */
    public synchronized MemberDescriptor getMember(String id) {
        return members.get(id);
    }

    public synchronized MemberInfo[] getMembers(String projectName) {
        MemberInfo[] found = projectMembers.get(projectName);
        return found == null ? new MemberInfo[0] : found;
    }

    public synchronized String[] getPackageIds() {
        return packages.keySet().toArray(new String[0]);
    }

    public synchronized String[] getPackageNames() {
        return packages.values().toArray(new String[0]);
    }

    /** The latest revision of each package; -1 for a package the server does not hold. */
    public synchronized int[] getVersions(String[] ids) {
        int[] result = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            Integer revision = revisions.get(ids[i]);
            result[i] = revision == null ? -1 : revision.intValue();
        }
        return result;
    }

    /** Registers a project with the server; a project of the same name is refused. */
    public synchronized void addProject(ProjectInfo project) throws DuplicateProjectException {
        for (ProjectInfo p : projects) {
            if (p.getProjectName().equals(project.getProjectName())) {
                throw new DuplicateProjectException(project.getProjectName());
            }
        }
        projects.add(project);
    }

    /** Deletes a user: the user's sessions end. */
    public synchronized void removeUser(String name) {
        sessions.values().removeIf(name::equals);
    }

    public synchronized String[] getProjectNames() {
        String[] names = new String[projects.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = projects.get(i).getProjectName();
        }
        return names;
    }

    public synchronized GroupDto[] getGroups() {
        return new GroupDto[0];
    }

    public synchronized UserDto[] getUsers() {
        return new UserDto[0];
    }

    /** Writes the list of packages and their revisions to backup.properties of the server folder. */
    public synchronized void backup() throws RemoteException {
        File folder = new File(System.getProperty("user.home"), ".teamserver-standin" + File.separator + address);
        folder.mkdirs();
        Properties list = new Properties();
        for (Map.Entry<String, String> p : packages.entrySet()) {
            list.setProperty(p.getKey(), p.getValue() + "," + revisions.get(p.getKey()));
        }
        try (java.io.OutputStream out = new java.io.FileOutputStream(new File(folder, "backup.properties"))) {
            list.store(out, "team server backup");
        } catch (IOException e) {
            throw new RemoteException("E BACKUP_FAILED", e);
        }
    }
}
