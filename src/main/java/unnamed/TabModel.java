package unnamed;

/**
 * A tabbed pane of the main window.
 */
public interface TabModel extends ActionModel {
}
