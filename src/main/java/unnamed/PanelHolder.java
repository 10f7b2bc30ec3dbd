package unnamed;

import javax.swing.JComponent;

/**
 * A panel registered with a view context, such as the diagram panel or the property panel.
 */
public class PanelHolder implements PanelModel {

    /** The panel. */
    public JComponent component;

    public PanelHolder(JComponent component) {
        this.component = component;
    }

    public JComponent getComponent() {
        return component;
    }

    /** The tabbed pane of the panel where it has one; null for a plain panel. */
    public ModelTabbedPane getTabbedPane() {
        // Always null here; a panel with tabs has to override this.
        return null;
    }

    public void setSize(int width, int height) {
        component.setSize(width, height);
    }

    /** Makes the panel the one the keyboard works in. */
    public void activate() {
        // This only asks for focus. The request returns false, and focus stays where it is, when
        // the window cannot take it.
        component.requestFocusInWindow();
    }
}
