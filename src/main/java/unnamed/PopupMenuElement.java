package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;

/** A popup menu of an editor, built from the menu settings, shown at a point of a component. */
public abstract class PopupMenuElement implements IPopupMenu {

    public abstract JPopupMenu getMenuComponent();

    @Override
    public void show(Component component, int x, int y) {
        // x and y are in the coordinate space of the given component.
        getMenuComponent().show(component, x, y);
    }
}
