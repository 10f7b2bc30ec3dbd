package unnamed;

/**
 * The editor tabs of the main window, through which the user switches between open items.
 */
public interface ActionModel {
}
