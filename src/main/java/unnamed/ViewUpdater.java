package unnamed;

/**
 * What a command asks of a view around its model changes: to hold its refreshes while the change
 * runs, then to show the model, the selection and the picture as they now stand.
 */
public interface ViewUpdater {

    /**
     * Holds the view's refreshes until the matching endUpdate.
     */
    void beginUpdate();

    /** The change begun by beginUpdate is over: the view shows the model as it now stands. */
    void endUpdate();

    /** Every view of the project shows the model as it now stands. */
    void refreshViews();

    /** The selection keeps only what is still shown. */
    void refreshSelection();

    void repaintAll();
}
