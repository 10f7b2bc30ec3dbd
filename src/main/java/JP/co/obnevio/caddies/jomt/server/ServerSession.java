package JP.co.obnevio.caddies.jomt.server;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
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
    public void login(String user, String password) throws RemoteException {
        sessionId = TeamServer.connect(url).login(user, password);
        userId = user;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public String getSessionId() {
        return sessionId;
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
     * Checks the packages (by id or name) out: their XMI data becomes the files of the checkout
     * (getCheckoutFiles). A package the server does not hold fails the whole checkout
     * (E NO_SUCH_PACKAGE).
     */
    public CheckoutResult checkout(String[] packages, int[] versions, int[] revisions, boolean overwrite) throws RemoteException {
        byte[] xmi = server().checkout(packages);
        if (xmi == null) {
            throw new RemoteException("E NO_SUCH_PACKAGE");
        }
        try {
            File file = File.createTempFile("checkout", ".xml");
            Files.write(file.toPath(), xmi);
            checkoutFiles = new Object[] {file, new ByteArrayInputStream(xmi), new ByteArrayInputStream(xmi)};
        } catch (IOException e) {
            throw new RemoteException("E CHECKOUT_FAILED", e);
        }
        return new CheckoutResult(new String[0], new String[0]);
    }

    /** The files of the last checkout: the XMI file and two streams of its data, one for each pass of the pre-reader. */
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
