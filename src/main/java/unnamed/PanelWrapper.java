package unnamed;

import javax.swing.JPanel;

/**
 * A pane of the project view as the views see it, holding its Swing panel.
 */
public class PanelWrapper {

    private final JPanel panel;

    public PanelWrapper(JPanel panel) {
        this.panel = panel;
    }

    /**
     * Returns the panel given to the constructor.
     */
    public JPanel getSwingComponent() {
        return panel;
    }
}
