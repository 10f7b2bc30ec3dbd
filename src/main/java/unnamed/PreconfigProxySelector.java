/*
 * JVM-default proxy selector installed by InitialOperationPanel. On the first select it reads the
 * preconfig flag, proxy flag, host and port from the view settings, builds one proxy through
 * ProxyConfig and caches it. Every later call returns that same one-element list for any URI, so
 * settings changed afterwards take effect only in a new selector.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.io.IOException;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

class PreconfigProxySelector extends ProxySelector {
    private List proxies = new ArrayList();
    final InitialOperationPanel owner;

    PreconfigProxySelector(final InitialOperationPanel owner) {
        this.owner = owner;
    }

    @Override
    public List select(URI uri) {
        // An empty list means the proxy has not been built yet. After the first call the list
        // always holds exactly one entry.
        if (proxies.isEmpty()) {
            boolean usePreconfig = AppContext.ViewList.getBoolean("check_latest.use_preconfig");
            boolean useProxy = AppContext.ViewList.getBoolean("check_latest.use_proxy");
            String hostname = AppContext.ViewList.getString("check_latest.proxy_address");
            int port = AppContext.ViewList.getInt("check_latest.proxy_port");
            InitialOperationPanel.logger.debug("usePreconfig : {}", usePreconfig);
            InitialOperationPanel.logger.debug("useProxy : {}", useProxy);
            InitialOperationPanel.logger.debug("hostname : {}", hostname);
            InitialOperationPanel.logger.debug("port  {}", port);
            ProxyConfig conf = new ProxyConfig(usePreconfig, useProxy, hostname, port);
            proxies.add(conf.createProxy());
        }
        return proxies;
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        // Connection failures are only logged, and the cached proxy stays in use.
        InitialOperationPanel.logger.error(ioe.getMessage());
    }
}
