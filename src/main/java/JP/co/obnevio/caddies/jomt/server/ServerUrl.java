package JP.co.obnevio.caddies.jomt.server;

/**
 * The address of a team server for a user.
 */
public class ServerUrl {

    private ServerUrl() {
    }

    /** "http(s)://host/user"; the host may carry a port ("host:port"). */
    public static String build(boolean secure, String host, String user) {
        return (secure ? "https" : "http") + "://" + host + "/" + (user == null ? "" : user);
    }
}
