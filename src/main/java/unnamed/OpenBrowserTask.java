/*
 * Runnable queued by BrowserBridgeImpl that opens a URL string through JomtUtilities.openDocument.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.net.MalformedURLException;
import java.net.URL;

class OpenBrowserTask implements Runnable {
    final String url;
    final BrowserBridgeImpl owner;

    OpenBrowserTask(final BrowserBridgeImpl owner, final String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        // A malformed URL or any other failure is printed and swallowed, so nothing propagates to
        // the task runner.
        try {
            JomtUtilities.openDocument(new URL(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
