package JP.co.obnevio.caddies.jomt.jsystem;

/**
 * The state of the current project as the window shows it: locked while a long job works on it,
 * and refreshed (title, menus, views) after a job changed it.
 */
public class ProjectStateManager {

    /**
     * These are the only two values getStatus returns.
     */
    public static final int IDLE = 0;
    public static final int LOCKED = 1;

    private static final ProjectStateManager instance = new ProjectStateManager();

    private boolean locked = false;

    private ProjectStateManager() {
    }

    public static ProjectStateManager getInstance() {
        return instance;
    }

    public synchronized void setLocked(boolean flag) {
        locked = flag;
    }

    public synchronized int getStatus() {
        return locked ? LOCKED : IDLE;
    }

    /** Shows the project's current state in the window; the views are rebuilt when asked. */
    public void refresh(boolean views) {
        // Before the window has set up a view manager, refresh does nothing.
        if (AppContext.viewManager == null) {
            return;
        }
        AppContext.viewManager.updateTitle();
        AppContext.viewManager.updateMenus();
        if (views) {
            AppContext.viewManager.refreshViews();
        }
    }
}
