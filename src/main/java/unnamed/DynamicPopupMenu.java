package unnamed;

import javax.swing.JPopupMenu;

/** A popup menu built at the time it is shown (MenuCombiner.createPopupMenu), as the table editor's rows need it. */
public class DynamicPopupMenu extends PopupMenuElement {
    private final JPopupMenu menu;

    public DynamicPopupMenu(JPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public JPopupMenu getMenuComponent() {
        return menu;
    }
}
