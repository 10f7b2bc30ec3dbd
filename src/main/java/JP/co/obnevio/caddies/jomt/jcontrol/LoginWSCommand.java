package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.SystemEnvironment;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;
import JP.co.obnevio.caddies.jomt.server.ServerSession;
import JP.co.obnevio.caddies.jomt.server.ServerUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs the user in to the team server and keeps the session in AppContext.ServerAccess.
 * <p>
 * The server and the user come from the argument string "host,user[,secure]" when one is given,
 * otherwise from the settings "server.host", "server.user" and "server.secure". Without a host
 * there is nothing to log in to and the command ends with state -1.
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
        String[] parts = arg.split(",");
        host = parts[0].trim();
        if (parts.length > 1) {
            user = parts[1].trim();
        }
        if (parts.length > 2) {
            secure = Boolean.parseBoolean(parts[2].trim());
        }
    }

    @Override
    public void execute() {
        String h = host != null ? host : SystemEnvironment.getString("server.host");
        String u = user != null ? user : SystemEnvironment.getString("server.user");
        boolean s = host != null ? secure : SystemEnvironment.getBoolean("server.secure");
        if (h == null || h.isEmpty()) {
            logger.info("no team server to log in to");
            setEndState(-1);
            return;
        }
        try {
            ServerSession session = new ServerSession(ServerUrl.build(s, h, u));
            session.login(u);
            AppContext.ServerAccess.setServerSession(session);
            AppContext.ServerAccess.serverMode = true;
            AppContext.loginStatus.loginRequired = false;
            setEndState(0);
        } catch (RuntimeException e) {
            logger.warn("login to the team server failed: {}", e.getMessage());
            AppContext.ServerAccess.setServerSession(null);
            setEndState(-1);
        } finally {
            finish();
        }
    }
}
