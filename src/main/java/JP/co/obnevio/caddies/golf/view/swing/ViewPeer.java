package JP.co.obnevio.caddies.golf.view.swing;

/**
 * The toolkit side of a view: it builds the view's components and releases them.
 */
public interface ViewPeer {
    /** Builds the view's components. */
    void initialize();

    /** Releases the view's components. */
    void dispose();
}
