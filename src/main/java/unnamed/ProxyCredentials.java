package unnamed;

/** The user and password that the proxy of the update check asks for. */
public class ProxyCredentials {

    private final String user;
    private final String password;

    /**
     * Both values are stored as given, null included.
     */
    public ProxyCredentials(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
