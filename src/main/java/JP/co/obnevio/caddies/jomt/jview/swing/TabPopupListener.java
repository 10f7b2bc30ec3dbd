package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import unnamed.NamedAction;

/**
 * The mouse on the editor tabs: the popup trigger over a tab shows the tabs' popup menu, and a
 * double click runs the action (showing or hiding the project view).
 */
public class TabPopupListener implements MouseListener {

    private final JTabbedPane tabs;
    private final JPopupMenu menu;
    private final NamedAction action;

    public TabPopupListener(JTabbedPane tabs, JPopupMenu menu, NamedAction action) {
        this.tabs = tabs;
        this.menu = menu;
        this.action = action;
    }

    private void showPopup(final MouseEvent e) {
        if (e.isPopupTrigger() && menu != null && tabs.indexAtLocation(e.getX(), e.getY()) >= 0) {
            // a press on another tab selects it and its editor takes the focus, which closes a
            // popup shown before that: it is shown once the focus has moved
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    menu.show(tabs, e.getX(), e.getY());
                }
            });
        }
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && action != null && tabs.indexAtLocation(e.getX(), e.getY()) >= 0) {
            action.actionPerformed(new ActionEvent(tabs, ActionEvent.ACTION_PERFORMED, String.valueOf(action.getValue(NamedAction.NAME))));
        }
    }

    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
