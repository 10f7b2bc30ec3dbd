package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.SystemEnvironment;
import JP.co.obnevio.caddies.jomt.jview.LoginDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.server.AdminSession;
import JP.co.obnevio.caddies.jomt.server.ServerClient;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;
import JP.co.obnevio.caddies.jomt.server.ServerSession;
import JP.co.obnevio.caddies.jomt.server.ServerUrl;

import java.awt.Frame;
import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs the user in to the team server and keeps the session in AppContext.ServerAccess.
 * <p>
 * The server and the user come from the argument string "host,user[,secure]" when one is given;
 * otherwise, from the window, a LoginDialog asks for them (filled in from the settings
 * "server.host" and "server.user"), with the password and whether the user logs in as the
 * administrator (AppContext.ServerAccess.adminSession, for AdminCommand); an automatic login
 * takes the settings as they are. Without a host there is nothing to log in to and the command
 * ends with state -1. A login keeps the host and user in the settings and lets the open commands
 * tell the projects registered with that server (AppContext.ServerProjects).
 */
public class LoginWSCommand extends ServerLongCommand {

    private static final Logger logger = LoggerFactory.getLogger(LoginWSCommand.class);

    private boolean fromProjectOpen = false;
    private boolean autoLogin = false;
    private String host;
    private String user;
    private boolean secure = false;

    /** Started while a server project is being opened. */
    public void setFromProjectOpen(boolean flag) {
        fromProjectOpen = flag;
    }

    public boolean isFromProjectOpen() {
        return fromProjectOpen;
    }

    /** Logs in with the saved settings without asking. */
    public void setAutoLogin(boolean flag) {
        autoLogin = flag;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    @Override
    public void setArgumentString(String arg) {
        super.setArgumentString(arg);
        if (arg == null || arg.isEmpty()) {
            return;
        }
        // Example: "srv,alice,true" gives host "srv", user "alice" and secure true. "srv" alone
        // sets only the host and leaves user and secure as they were set before.
        String[] parts = arg.split(",");
        host = parts[0].trim();
        if (parts.length > 1) {
            user = parts[1].trim();
        }
        if (parts.length > 2) {
            // Boolean.parseBoolean gives false for anything but "true" in any case, so a misspelt
            // flag means not secure.
            secure = Boolean.parseBoolean(parts[2].trim());
        }
    }

    @Override
    public void execute() {
        // Only an open started from a project reuses the session. Any other start logs in again
        // and replaces the session.
        if (fromProjectOpen && AppContext.ServerAccess.serverSession != null) {
            // The user is logged in already: the server project opens in that session.
            setEndState(0);
            finish();
            return;
        }
        String h = host != null ? host : SystemEnvironment.getString("server.host");
        String u = user != null ? user : SystemEnvironment.getString("server.user");
        // The "server.secure" setting is read only when no host was given. With a given host, the
        // flag set on this command is used, false unless set.
        boolean s = host != null ? secure : SystemEnvironment.getBoolean("server.secure");
        String password = "";
        boolean admin = false;
        // The dialog appears only when nothing was given, the login is not automatic and the
        // application is not in batch mode. Otherwise the password stays empty and the login is
        // never as administrator.
        if (host == null && !autoLogin && !AppContext.isBatchMode()) {
            // Asked from the window: the dialog gives the server, the user and the password.
            LoginDialog dialog = new LoginDialog((Frame) AppContext.viewManager.getMainFrame().getComponent(), h, u);
            dialog.setVisible(true);
            dialog.dispose();
            if (!dialog.isApproved()) {
                setEndState(-1);
                finish();
                return;
            }
            h = dialog.getHost();
            u = dialog.getUser();
            password = dialog.getPassword();
            admin = dialog.isAdmin();
        }
        // The dialog can return an empty host too, so this check runs after it.
        if (h == null || h.isEmpty()) {
            logger.info("no team server to log in to");
            setEndState(-1);
            finish();
            return;
        }
        try {
            String url = ServerUrl.build(s, h, u);
            if (admin) {
                AdminSession session = new AdminSession(url);
                session.login(u, password);
                AppContext.ServerAccess.setAdminSession(session);
            } else {
                ServerSession session = new ServerSession(url);
                session.login(u, password);
                AppContext.ServerAccess.setServerSession(session);
                AppContext.ServerAccess.serverMode = true;
            }
            // Nothing below runs unless the login above succeeded, so a failed login leaves the
            // saved host and user as they were.
            AppContext.loginStatus.loginRequired = false;
            SystemEnvironment.setString("server.host", h);
            SystemEnvironment.setString("server.user", u);
            ServerClient client = new ServerClient(url);
            // Each successful login replaces the lookup, so AppContext.ServerProjects always asks
            // the last server logged in to.
            AppContext.ServerProjects = client::isServerProject;
            if (AppContext.viewManager != null && AppContext.viewManager.getMainFrame() != null) {
                AppContext.viewManager.getMainFrame().setLoginStatus(true, u, h, "", admin);
            }
            setEndState(0);
        } catch (RemoteException | RuntimeException e) {
            logger.warn("login to the team server failed: {}", e.getMessage());
            // A failed administrator login leaves the user session in place. A failed user login
            // leaves serverSession null.
            if (!admin) {
                AppContext.ServerAccess.setServerSession(null);
            }
            MessageDialogs.showErrorDialog("app", "login_failed.message");
            setEndState(-1);
        } finally {
            // finish() runs on both the success and the failure path, after the end state is set.
            finish();
        }
    }
}
