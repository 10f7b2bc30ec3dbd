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

import unnamed.DataEntry;
import unnamed.DuplicateProjectException;
import unnamed.EntryInfo;
import unnamed.GroupDto;
import unnamed.MemberDescriptor;
import unnamed.MemberInfo;
import unnamed.ProjectInfo;
import unnamed.UserDto;

/**
 * STAND-IN for the team server, which is another program and is not part of this build. It runs
 * inside this process, one per server address, and keeps what it serves in memory: the users (a
 * user is known from the first login on, with that password), their sessions, the projects
 * registered with it (none at the start) with the packages, the XMI data and the model elements
 * (members) that each project brings, and the packages' revisions. A backup writes the package
 * list to a file in the server's folder under the user's home. It answers the client classes of
 * JP.co.obnevio.caddies.jomt.server so that the team-server jobs run on this machine.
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
    private final Map<String, String> passwords = new LinkedHashMap<String, String>();
    private final Map<String, byte[]> packageData = new HashMap<String, byte[]>();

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

    /** A new session of the user; a known user with another password is refused. */
    public synchronized String login(String user, String password) throws RemoteException {
        String known = passwords.get(user);
        if (known != null && !known.equals(password)) {
            throw new RemoteException("E LOGIN_FAILED");
        }
        passwords.put(user, password == null ? "" : password);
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

    /**
     * Publishes the packages of a registered project (ids and names alike indexed), with the XMI
     * data of the project, and its model elements: each element id with the id of its parent,
     * all of them the data entries of the project's member.
     */
    public synchronized void publish(ProjectInfo project, String[] ids, String[] names, byte[] xmi,
            Map<String, String> parents) {
        for (int i = 0; i < ids.length; i++) {
            packages.put(ids[i], names[i]);
            Integer revision = revisions.get(ids[i]);
            revisions.put(ids[i], revision == null ? 1 : revision + 1);
            packageData.put(ids[i], xmi);
        }
        List<DataEntry> data = new ArrayList<DataEntry>();
        for (Map.Entry<String, String> e : parents.entrySet()) {
            members.put(e.getKey(), new MemberDescriptor(e.getValue()));
            data.add(new DataEntry(e.getKey()));
        }
        projectMembers.put(project.getProjectName(),
                new MemberInfo[] {new MemberInfo(project.getName(), data.toArray(new DataEntry[0]))});
    }

    /** The XMI data of the packages, each given by id or by name: that of the first one held; null when none is. */
    public synchronized byte[] checkout(String[] packageIdsOrNames) {
        for (String p : packageIdsOrNames) {
            for (Map.Entry<String, String> e : packages.entrySet()) {
                if (e.getKey().equals(p) || e.getValue().equals(p)) {
                    return packageData.get(e.getKey());
                }
            }
        }
        return null;
    }

    /** Deletes a user: the user's sessions end. */
    public synchronized void removeUser(String name) {
        passwords.remove(name);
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
        List<UserDto> users = new ArrayList<UserDto>();
        for (String name : passwords.keySet()) {
            users.add(new UserDto(name));
        }
        return users.toArray(new UserDto[0]);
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
