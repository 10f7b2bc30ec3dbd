package unnamed;

import javax.swing.JTabbedPane;

/**
 * The editor tabs of the main window as a model.
 */
public class SwingTabModel implements TabModel {

    /**
     * The model keeps the tabbed pane as it is given and adds nothing to it.
     */
    private final JTabbedPane tabs;

    public SwingTabModel(JTabbedPane tabs) {
        this.tabs = tabs;
    }

    public JTabbedPane getTabbedPane() {
        return tabs;
    }
}
