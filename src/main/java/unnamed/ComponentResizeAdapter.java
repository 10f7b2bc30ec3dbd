/*
 * Makes the initial-operation panel fill the desktop pane whenever the pane is resized.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentResizeAdapter extends ComponentAdapter {
    final InitialOperationPanel owner;

    ComponentResizeAdapter(final InitialOperationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void componentResized(final ComponentEvent e) {
        // JDesktopPane has no layout manager by default, so the child panel's size must be set
        // explicitly before revalidating.
        owner.panel.setSize(owner.desktopPane.getSize());
        owner.desktopPane.validate();
    }
}
