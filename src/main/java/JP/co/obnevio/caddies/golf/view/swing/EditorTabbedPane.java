package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Rectangle;

import javax.swing.JTabbedPane;

/**
 * The tabs of the open editors (diagrams, tables) of the management view.
 */
public class EditorTabbedPane extends JTabbedPane {
    private static final long serialVersionUID = 1L;

    /** Lays the tabs out again and repaints the tab at the index, whose title or icon changed. */
    public void refreshTab(int index) {
        // Revalidated first, since a new title or icon can change the width of the tab.
        revalidate();
        // An index outside the tabs, or a tab without bounds, repaints the whole pane.
        if (index >= 0 && index < getTabCount()) {
            Rectangle bounds = getBoundsAt(index);
            if (bounds != null) {
                repaint(bounds);
                return;
            }
        }
        repaint();
    }
}
