package unnamed;

import javax.swing.JTabbedPane;

/**
 * The tab pane of the project view, holding its Swing tabbed pane.
 */
public class TabbedPaneWrapper {

    private final JTabbedPane tabs;

    public TabbedPaneWrapper(JTabbedPane tabs) {
        this.tabs = tabs;
    }

    /**
     * The tabbed pane given to the constructor; the field is final and never replaced.
     */
    public JTabbedPane getSwingComponent() {
        return tabs;
    }
}
