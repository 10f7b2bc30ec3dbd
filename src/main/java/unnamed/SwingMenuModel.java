package unnamed;

import javax.swing.JMenuBar;

/**
 * The menu bar of the main window as a model.
 */
public class SwingMenuModel implements MenuModel {

    /**
     * The model keeps the menu bar as it is given and adds nothing to it.
     */
    private final JMenuBar menuBar;

    public SwingMenuModel(JMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public JMenuBar getMenuBar() {
        return menuBar;
    }
}
