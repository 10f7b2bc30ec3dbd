package JP.co.obnevio.caddies.golf.view.swing;

/**
 * A pane that shows one of several views, such as the tabs of the diagram editor.
 */
public interface ViewPane {
    /** The index of the view shown now, or -1. */
    int getCurrentIndex();

    /** The index of the last view, or -1 when there is none. */
    int getLastIndex();
}
