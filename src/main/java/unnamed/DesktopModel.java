package unnamed;

/**
 * The desktop (editor area) of the main window, whose selection is that of its current view.
 */
public interface DesktopModel extends SelectionModel {
}
