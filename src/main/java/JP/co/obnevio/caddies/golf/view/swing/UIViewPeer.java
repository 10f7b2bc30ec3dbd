package JP.co.obnevio.caddies.golf.view.swing;

/**
 * The toolkit side of a view that shows user objects (such as tree nodes) and lets the user
 * select them.
 */
public interface UIViewPeer {
    /** The user objects selected in the view, or null when there is no selection. */
    Object[] getSelectedUserObjects();

    /** Detaches the peer from its view and component. */
    void release();
}
