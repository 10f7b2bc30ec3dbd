package unnamed;

/**
 * The menu bar of the main window.
 */
public interface MenuModel {
}
