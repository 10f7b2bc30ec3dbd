/*
 * Swing view peer contract adding a view-target setter plus refresh and close operations.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.UIViewPeer;

import unnamed.ViewTarget;

public interface JomtTreeUIViewPeer extends UIViewPeer {
    void setViewTarget(ViewTarget viewTarget);
    public void refresh();
    public void close();
}
