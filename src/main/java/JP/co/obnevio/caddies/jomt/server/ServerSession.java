package JP.co.obnevio.caddies.jomt.server;

import java.rmi.RemoteException;

import unnamed.CheckoutResult;

/**
 * A user's session with the team server: the packages of the server's project, their revisions
 * and their checkout.
 */
public class ServerSession {

    private final String url;
    private String userId;
    private String sessionId;
    private Object[] checkoutFiles = new Object[0];

    public ServerSession(String url) {
        this.url = url;
    }

    TeamServer server() throws RemoteException {
        TeamServer server = TeamServer.connect(url);
        if (!server.hasSession(sessionId)) {
            throw new RemoteException("E NO_SESSION");
        }
        return server;
    }

    /** Logs the user in and keeps the new session. */
    public void login(String user) {
        userId = user;
        sessionId = TeamServer.connect(url).login(user);
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setSessionId(String id) {
        sessionId = id;
    }

    public String[] getPackageIds() throws RemoteException {
        return server().getPackageIds();
    }

    public String[] getPackageNames() throws RemoteException {
        return server().getPackageNames();
    }

    public int[] getVersions(String[] ids) throws RemoteException {
        return server().getVersions(ids);
    }

    /**
     * Checks the packages out; a package the server does not hold fails the whole checkout
     * (E NO_SUCH_PACKAGE).
     */
    public CheckoutResult checkout(String[] ids, int[] versions, int[] revisions, boolean overwrite) throws RemoteException {
        int[] held = server().getVersions(ids);
        for (int i = 0; i < held.length; i++) {
            if (held[i] < 0) {
                throw new RemoteException("E NO_SUCH_PACKAGE");
            }
        }
        throw new RemoteException("E NO_PACKAGE_DATA");
    }

    /** The files of the last checkout: the XMI file and the two image streams. */
    public Object[] getCheckoutFiles() throws RemoteException {
        return checkoutFiles;
    }

    public void logout() {
        TeamServer.connect(url).logout(sessionId);
        sessionId = null;
    }

    public void close() {
        checkoutFiles = new Object[0];
    }
}
