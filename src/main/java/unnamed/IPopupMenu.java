package unnamed;

import java.awt.Component;

/** A popup menu of the window, shown at a point of a component. */
public interface IPopupMenu {
    /**
     * x and y are in the coordinates of the given component.
     */
    void show(Component component, int x, int y);
}
