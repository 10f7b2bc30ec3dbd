package unnamed;

import java.awt.Component;

/** A menu built from the menu resource: the Swing component that shows it. */
public interface MenuComponent {

    /** The Swing component of the menu (a JPopupMenu for a popup menu). */
    Component getComponent();
}
