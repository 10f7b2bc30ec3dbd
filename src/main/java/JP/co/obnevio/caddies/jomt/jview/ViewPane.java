package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JTabbedPane;

/**
 * A pane of the main window with a tab for each of its views (the project tree, the structure,
 * the diagram list, ...). While it is busy (a project being read) it shows the wait cursor.
 * Its update and rollback modes tell the commands how its views follow model changes.
 */
public class ViewPane extends JTabbedPane implements JP.co.obnevio.caddies.golf.view.swing.ViewPane {

    private static final long serialVersionUID = 1L;

    private static final Cursor BUSY = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    private static final Cursor IDLE = Cursor.getDefaultCursor();

    private int updateMode;
    private int rollbackMode;
    private boolean suspended;
    private boolean windowFlag;

    public ViewPane() {
    }

    public int getCurrentIndex() {
        return getSelectedIndex();
    }

    public int getLastIndex() {
        return getTabCount() - 1;
    }

    public void setCurrentTab(int index) {
        if (index >= 0 && index < getTabCount()) {
            setSelectedIndex(index);
        }
    }

    /** The view shown; null where the pane has none. */
    public Component getViewComponent() {
        return getSelectedComponent();
    }

    // ---- busy and idle

    public Object getBusyState() {
        return BUSY;
    }

    public Object getIdleState() {
        return IDLE;
    }

    /** Takes a state given by {@link #getBusyState()} or {@link #getIdleState()}. */
    public void setState(Object state) {
        setCursor((Cursor) state);
    }

    // ---- how the views follow the model

    public int getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(int mode) {
        this.updateMode = mode;
    }

    public int getRollbackMode() {
        return rollbackMode;
    }

    public void setRollbackMode(int mode) {
        this.rollbackMode = mode;
    }

    /** While suspended the pane does not repaint. */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
        if (!suspended) {
            refresh();
        }
    }

    public boolean isSuspended() {
        return suspended;
    }

    /** Whether the pane is shown in a window of its own. */
    public void setWindowFlag(boolean flag) {
        this.windowFlag = flag;
    }

    public boolean getWindowFlag() {
        return windowFlag;
    }

    public void refresh() {
        if (!suspended) {
            revalidate();
            repaint();
        }
    }
}
