package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ComponentHolderWithFrame;

/**
 * The main window as the commands reach it: its frame (registered by the window's peer with the
 * project view), the project shown and the items open in its editor area.
 */
public class MainFrame {

    private final ViewManager manager;
    private String loginStatus = "";
    private String originalTitle;

    public MainFrame(ViewManager manager) {
        this.manager = manager;
    }

    /** The window's frame; null before the window is built (and in command-line mode). */
    public Component getComponent() {
        Object holder = manager.getProjectView().getComponent();
        // Null unless the project view's holder is a ComponentHolderWithFrame.
        return holder instanceof ComponentHolderWithFrame ? ((ComponentHolderWithFrame) holder).getSwingComponent() : null;
    }

    /** The view manager, which holds the window's items. */
    public ViewManager getWorkspace() {
        return manager;
    }

    public ProjectView getProjectView() {
        return manager.getProjectView();
    }

    /** Shows a project in the window. */
    public void setProject(Project project) {
        manager.getProjectView().setProject(project);
        updateFrame();
    }

    /** Brings the window's views up to date. */
    public void refresh() {
        manager.getProjectView().refreshView();
        manager.refreshViews();
    }

    /** The team server login shown in the title: "user@server", or nothing when logged out. */
    public void setLoginStatus(boolean loggedIn, String user, String server, String project, boolean admin) {
        // Only user and server show: user "u" on server "srv" gives "u@srv".
        this.loginStatus = loggedIn ? user + "@" + server : "";
        updateFrame();
    }

    /** Puts the project's title (ProjectManager), the current item and the login in the title of the window. */
    public void updateFrame() {
        Component c = getComponent();
        // Only a Frame has a title; with no window nothing changes.
        if (c instanceof Frame) {
            // Keeps the frame's first title before setTitle below replaces it; called later, it
            // would keep the composed title as the original.
            getOriginalTitle();
            ViewItem item = manager.getCurrentItem();
            String title = JP.co.obnevio.caddies.jomt.jmodel.ProjectManager.getTitle();
            if (item != null) {
                // Empty parts drop their " - ": project title "p", item "d" and login "u@srv" give
                // "p - d - u@srv"; with no project title, "d - u@srv".
                title = title.length() == 0 ? item.getTitle() : title + " - " + item.getTitle();
            }
            if (loginStatus.length() > 0) {
                title = title.length() == 0 ? loginStatus : title + " - " + loginStatus;
            }
            ((Frame) c).setTitle(title);
        }
    }

    /** The team server user logged in from the window; empty when logged out. */
    public String getUserName() {
        int at = loginStatus.indexOf('@');
        // The text before the first '@'; "" when logged out or when the user part is empty.
        return at > 0 ? loginStatus.substring(0, at) : "";
    }

    // ---- the editor area

    public void activate(ViewItem item) {
        manager.selectView(item);
        updateFrame();
    }

    public ViewItem getActiveView() {
        return manager.getCurrentItem();
    }

    /** Shows an element in the tabs of the property view; what is no model element shows nothing. */
    public void showInPropertyView(JP.co.obnevio.caddies.uml.Foundation.Core.UElement element) {
        unnamed.ModelTabbedPane tabs = manager.getPropertyView() == null ? null : manager.getPropertyView().getTabbedPane();
        if (tabs != null && element instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement) {
            tabs.setModelElement((JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement) element);
        }
    }

    public ViewItem getCurrentEditor() {
        return manager.getCurrentItem();
    }

    public DiagramView getCurrentDiagramView() {
        return manager.getCurrentDiagramView();
    }

    public List<DiagramView> getDiagramViews() {
        return manager.getDiagramViews();
    }

    /** The open views of a diagram. */
    public Iterator diagramViewsOf(UDiagram diagram) {
        // A fresh list, so closing views while iterating leaves the iterator intact.
        List<DiagramView> views = new ArrayList<DiagramView>();
        for (Object v : manager.getDiagramViews()) {
            // Compared by identity, not by equals.
            if (((DiagramView) v).getDiagram() == diagram) {
                views.add((DiagramView) v);
            }
        }
        return views.iterator();
    }

    public void closeDiagramView(DiagramView view) {
        manager.closeView(view);
    }

    /** The split of the window between the project view and the editor area; null with no window. */
    public unnamed.SplitPanel getSplitPane() {
        Object holder = manager.getProjectView().getComponent();
        if (!(holder instanceof ComponentHolderWithFrame)) {
            return null;
        }
        javax.swing.JSplitPane base = ProjectView.findSplit(((ComponentHolderWithFrame) holder).getContentPanel());
        // A new SplitPanel wraps the split on each call; null when no split is found.
        return base == null ? null : new unnamed.SplitPanel(base);
    }

    public ProjectViewContext getProjectViewContext() {
        return manager.getProjectViewContext();
    }

    public ActiveDiagramPane getActiveDiagramPane() {
        return manager.getActiveDiagramPane();
    }

    public FloatingPropertyView getPropertyView() {
        return manager.getPropertyView();
    }

    /**
     * The window's own title, which follows the project's name in the title bar (the callers hand
     * it to ProjectManager.updateTitle): the title the window was built with.
     */
    public String getTitle() {
        return getOriginalTitle();
    }

    /** The title the window was built with, kept from the first time it is asked for. */
    public String getOriginalTitle() {
        if (originalTitle == null) {
            Component c = getComponent();
            if (!(c instanceof Frame)) {
                // Not kept, so a call made after the frame exists still reads its title.
                return "";
            }
            originalTitle = ((Frame) c).getTitle();
        }
        return originalTitle;
    }

    /** The manager of the editor area (update() refreshes the views, menus and tool bar). */
    public ViewManager getEditorManager() {
        return manager;
    }
}
