package unnamed;

import javax.swing.JPopupMenu;

/** A popup menu built from the menu resource (e.g. the search panel's jump menu). */
public class PopupMenuComponent implements MenuComponent {

    private final JPopupMenu popupMenu;

    public PopupMenuComponent(JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    @Override
    public JPopupMenu getComponent() {
        // The covariant return type lets callers use the popup menu without a cast.
        return popupMenu;
    }
}
