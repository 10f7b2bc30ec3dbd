package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.util.MenuFactory;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramsFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.JumpElementPopupManager;
import JP.co.obnevio.caddies.jomt.jview.ProjectView;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import unnamed.CommandEvent;
import unnamed.ContextMenu;
import unnamed.MenuComponent;
import unnamed.PopupMenuComponent;

/**
 * Mode of the project tree: a popup click shows the menu of the clicked element, a double click
 * or Enter opens the diagrams of the selection (command OpenDiagramsFromPrj).
 */
public class ProjectViewMode extends JomtMode {

    protected ProjectViewContext viewContext;

    protected ProjectView projectView;

    protected MenuFactory menuFactory;

    /** Whether this instance serves the Java (Swing adapter) view of the project. */
    protected boolean javaView;

    public void setViewContext(ProjectViewContext context) {
        this.viewContext = context;
        this.projectView = AppContext.viewManager.getProjectView();
        this.menuFactory = new MenuFactory(ProjectView.getMenuResource());
        if (projectView != null) {
            menuFactory.setMenuSource(projectView.getMenuSource());
        }
    }

    public void setJavaView(boolean flag) {
        this.javaView = flag;
    }

    public boolean isJavaView() {
        return javaView;
    }

    @Override
    public void mousePressed(MouseEvent me) {
        if (MouseEventUtil.isPopupModifier(me) && !MouseEventUtil.isShortcutClick(me)) {
            Object node = selectNodeAt(me);
            if (node != null) {
                showNodePopup(node, me);
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent me) {
        if (me.getClickCount() >= 2 && !MouseEventUtil.isPopupModifier(me) && nodeAt(me) != null) {
            handleOpen(me);
        }
    }

    @Override
    public void keyPressed(KeyEvent ke) {
        if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
            openDiagrams(ke);
        }
    }

    /** A double click on an element opens its diagrams. */
    protected void handleOpen(MouseEvent me) {
        openDiagrams((InputEvent) me);
    }

    /** Enter opens the diagrams of the selection. */
    protected void openDiagrams(KeyEvent e) {
        openDiagrams((InputEvent) e);
    }

    private void openDiagrams(InputEvent e) {
        dispatchCommand(new CommandEvent(e.getSource(), e.getID(), "OpenDiagramsFromPrj",
                new OpenDiagramsFromPrjCommand(), e.getModifiers()));
    }

    public void dispatchCommand(CommandEvent event) {
        fireCommand(event);
    }

    /**
     * The menu of the element's kind (several topics, a diagram, any other element), tied to the
     * element; a single element's menu ends with the jump items JumpElementPopupManager builds.
     */
    protected void showNodePopup(Object treeNode, MouseEvent me) {
        Object[] nodes = projectView.getSelectedNodes();
        String key = nodes.length > 1 && areAllTopics(nodes) ? "projectview.popupmenu.plural_mm_topic"
                : treeNode instanceof UDiagram ? "projectview.popupmenu.diagram_view"
                : "projectview.popupmenu.default";
        ContextMenu menu = menuFactory.createPopupMenu(key);
        MenuComponent jump = nodes.length > 1 ? null : new JumpElementPopupManager().buildPopupMenu(treeNode);
        if (jump instanceof PopupMenuComponent) {
            menu.addSeparator();
            for (Component item : ((PopupMenuComponent) jump).getComponent().getComponents()) {
                menu.add(item);
            }
        }
        if (treeNode instanceof IExObservable) {
            menuFactory.bindMenu((IExObservable) treeNode, menu);
        }
        showPopupMenu(menu, me);
    }

    public void showPopupMenu(ContextMenu menu, MouseEvent me) {
        if (menu.getComponentCount() > 0) {
            menu.show(me.getComponent(), me.getX(), me.getY());
        }
    }

    /** Whether every one of the nodes is a mind-map topic. */
    public boolean areAllTopics(Object[] nodes) {
        if (nodes == null || nodes.length == 0) {
            return false;
        }
        for (Object node : nodes) {
            if (!(node instanceof IMMTopicPresentation)) {
                return false;
            }
        }
        return true;
    }

    /** The element under the pointer; it is selected unless it already is. */
    private Object selectNodeAt(MouseEvent me) {
        if (!(me.getComponent() instanceof JTree)) {
            return null;
        }
        JTree tree = (JTree) me.getComponent();
        TreePath path = tree.getPathForLocation(me.getX(), me.getY());
        if (path == null) {
            return null;
        }
        if (!tree.isPathSelected(path)) {
            tree.setSelectionPath(path);
        }
        return element(path);
    }

    private Object nodeAt(MouseEvent me) {
        if (!(me.getComponent() instanceof JTree)) {
            return null;
        }
        TreePath path = ((JTree) me.getComponent()).getPathForLocation(me.getX(), me.getY());
        return path == null ? null : element(path);
    }

    private static Object element(TreePath path) {
        Object node = path.getLastPathComponent();
        Object user = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : node;
        return user instanceof ModelRef ? ((ModelRef) user).getElement() : user;
    }
}
