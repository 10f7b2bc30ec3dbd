package JP.co.obnevio.caddies.jomt.jview.swing;

import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to the viewport of a scrolled tab strip: when the tabs scroll, the tabbed pane is
 * repainted so that what shows which tabs are hidden follows. TabPaneUtils turns it off while it
 * measures the tabs.
 */
public class TabViewportListener implements ChangeListener {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        if (!enabled || !(event.getSource() instanceof JViewport)) {
            return;
        }
        JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, (JViewport) event.getSource());
        if (tabs != null) {
            tabs.repaint();
        }
    }
}
