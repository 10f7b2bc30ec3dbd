/*
 * Process-wide Authenticator installed by InitialOperationPanel. It answers each authentication
 * request with the user name and the secret password read from the view settings at the time of
 * that request.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class ProxyAuthenticator2 extends Authenticator {
    final InitialOperationPanel owner;

    ProxyAuthenticator2(final InitialOperationPanel owner) {
        this.owner = owner;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        String username = AppContext.ViewList.getString("check_latest.user_name");
        String password = AppContext.ViewList.getSecret("check_latest.user_password");
        // getSecret must return a non-null string here, because toCharArray is called on it
        // directly.
        return new PasswordAuthentication(username, password.toCharArray());
    }
}
