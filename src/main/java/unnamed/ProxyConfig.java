package unnamed;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * The proxy of the update check as the settings give it: a proxy of its own (host and port), or
 * the one the Java system properties configure (http.proxyHost / http.proxyPort), or none.
 */
public class ProxyConfig {

    private final boolean usePreconfig;
    private final boolean useProxy;
    private final String hostname;
    private final int port;

    public ProxyConfig(boolean usePreconfig, boolean useProxy, String hostname, int port) {
        this.usePreconfig = usePreconfig;
        this.useProxy = useProxy;
        this.hostname = hostname;
        this.port = port;
    }

    public Proxy createProxy() {
        String host = null;
        int p = port;
        // An own proxy wins over the system properties when both flags are set.
        if (useProxy) {
            host = hostname;
        } else if (usePreconfig) {
            host = System.getProperty("http.proxyHost");
            try {
                // A missing or non-numeric http.proxyPort gives 80; an own proxy always uses the
                // given port.
                p = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
            } catch (NumberFormatException e) {
                p = 80;
            }
        }
        // No host, or only blanks, means a direct connection; so does setting neither flag.
        if (host == null || host.trim().isEmpty()) {
            return Proxy.NO_PROXY;
        }
        // The host name is not resolved here; resolution is left to the connection.
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host.trim(), p));
    }
}
