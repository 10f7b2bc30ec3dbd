package unnamed;

/**
 * A split pane of the main window.
 */
public interface SplitModel extends ViewStateModel {
}
