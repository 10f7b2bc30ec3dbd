package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Makes the item of the selected editor tab the current one of the view manager. It can be
 * turned off while the tabs are rebuilt.
 */
public class EditorTabChangeListener implements ChangeListener {

    private final SwingManagementViewPeer peer;
    private boolean active = true;

    public EditorTabChangeListener(SwingManagementViewPeer peer) {
        this.peer = peer;
    }

    public SwingManagementViewPeer getPeer() {
        return peer;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void stateChanged(ChangeEvent event) {
        if (!active || !(event.getSource() instanceof JTabbedPane) || AppContext.viewManager == null) {
            return;
        }
        Component c = ((JTabbedPane) event.getSource()).getSelectedComponent();
        if (c instanceof ItemTabPanel) {
            AppContext.viewManager.selectView(((ItemTabPanel) c).getItem());
        }
    }
}
