package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.PropertyStore;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import unnamed.CommandManager;
import unnamed.ComponentHolderWithFrame;
import unnamed.NamedAction;

/**
 * The project side of the main window: the project tree of the open project, the actions of
 * the menus and tool bar (a command's action by its command name, made when first asked for),
 * and the components the window's peers register with it. It is also the menu manager of the
 * window. Double-clicking a diagram in the tree opens it.
 */
public class ProjectView {

    /**
     * get never returns null for a String key: a missing action is made as a NamedAction. Keys of
     * other types behave as in a plain ActionMap.
     */
    private final ActionMap actions = new ActionMap() {
        private static final long serialVersionUID = 1L;

        @Override
        public Action get(Object key) {
            Action a = super.get(key);
            if (a == null && key instanceof String) {
                a = new NamedAction((String) key);
                // The action is stored before it is returned, so later asks get the same instance.
                put(key, a);
            }
            return a;
        }
    };

    private final List<Object> components = new ArrayList<Object>();
    private final StructureViewTree tree = new StructureViewTree();
    private final JScrollPane treePane = new JScrollPane(tree);
    private Project project;
    private EditorPane editorPane;
    private JMenuBar menuBar;
    private JToolBar toolBar;

    public ProjectView() {
        // refreshView casts the tree's model to DefaultTreeModel, so any model set here must be
        // one.
        tree.setModel(new StructureTreeModel(null));
        tree.setRootVisible(true);
        tree.setCellRenderer(new DiagramTreeCellRenderer());
        // the commands read the tree's selection from the program's selection
        tree.addTreeSelectionListener(e -> {
            // This runs on every selection change, clearing included, when it passes an empty
            // list.
            AppContext.SelectionAccess.select(getSelectedModels(), true);
            ((com.fenralia.jude.api.imp.view.ProjectViewManagerImpl) com.fenralia.jude.api.imp.view.ProjectViewManagerImpl.getInstance()).fireEntitySelectionChanged();
        });
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a double click opens a node; single and triple clicks do not.
                if (e.getClickCount() == 2) {
                    // The path is null when the click falls outside every row.
                    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                    if (path != null) {
                        openNode((JomtTreeNode) path.getLastPathComponent());
                    }
                }
            }
        });
    }

    /** The definitions of the menus, tool bars and popups (resource "menu"). */
    public static PropertyStore getMenuResource() {
        // The resource is loaded again on each call, into a new store.
        return new PropertyStore(AppContext2.loadResource("menu"));
    }

    // ---- menu manager

    public ProjectView getMenuManager() {
        return this;
    }

    /** The actions of the menus and tool bar, by command name. */
    public ActionMap getMenuSource() {
        return actions;
    }

    public Action getAction(String name) {
        return actions.get(name);
    }

    /** The main window's actions by name (NamedActions, made on first asking). */
    public java.util.Map<Object, Action> getActions() {
        java.util.Map<Object, Action> map = new java.util.LinkedHashMap<Object, Action>();
        // allKeys may be null when no action has been made yet.
        Object[] keys = actions.allKeys();
        if (keys != null) {
            for (Object key : keys) {
                // The LinkedHashMap keeps the order allKeys gives.
                map.put(key, actions.get(key));
            }
        }
        return map;
    }

    public JMenuBar getMenuBar() {
        return menuBar;
    }

    public void setMenuBar(JMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public void setToolBar(JToolBar toolBar) {
        this.toolBar = toolBar;
    }

    /** Brings the menu bar and tool bar up to date. */
    public void update() {
        // Either bar may not have been set yet.
        for (java.awt.Container c : new java.awt.Container[] { menuBar, toolBar }) {
            if (c != null) {
                c.revalidate();
                c.repaint();
            }
        }
    }

    // ---- components of the window

    public void setEditorPane(EditorPane editorPane) {
        this.editorPane = editorPane;
    }

    public EditorPane getEditorPane() {
        return editorPane;
    }

    /** A component a peer registers (the frame, a panel). */
    public void addComponent(Object holder) {
        components.add(holder);
    }

    /** The first component registered, the main frame's. */
    public Object getComponent() {
        // Registration order matters: the first component registered is taken to be the main
        // frame's.
        return components.isEmpty() ? null : components.get(0);
    }

    /** The scrolled project tree. */
    public ComponentHolderWithFrame getTreePane() {
        // Each call wraps the same tree pane in a new holder.
        return new ComponentHolderWithFrame(treePane);
    }

    public Component getTreeComponent() {
        return treePane;
    }

    /** The editor tabs of the main window (its peer's action model); empty without a window. */
    public unnamed.TabbedPaneWrapper getTabPane() {
        Object model = peer() == null ? null : peer().getActionModel();
        return new unnamed.TabbedPaneWrapper(model instanceof unnamed.SwingTabModel
                ? ((unnamed.SwingTabModel) model).getTabbedPane() : null);
    }

    /** The panel above the editor area that holds the editor tabs (the peer's diagram model). */
    public unnamed.PanelWrapper getPrimaryPane() {
        return panelOf(peer() == null ? null : peer().getDiagramModel());
    }

    /** The side panel of the editor area (the peer's diagram model view). */
    public unnamed.PanelWrapper getSecondaryPane() {
        return panelOf(peer() == null ? null : peer().getDiagramModelView());
    }

    /** The size of the editor area (the desktop the editors' frames lie in); 0 x 0 where none is shown. */
    public unnamed.ViewArea getDesktopArea() {
        Object model = peer() == null ? null : peer().getSelectionModel();
        if (model instanceof unnamed.SwingDesktopModel) {
            javax.swing.JDesktopPane desktop = ((unnamed.SwingDesktopModel) model).getDesktop();
            // Before layout, the desktop reports a size of 0 x 0.
            return new unnamed.ViewArea(desktop.getWidth(), desktop.getHeight());
        }
        return new unnamed.ViewArea(0, 0);
    }

    private static ManagementViewPeer peer() {
        return AppContext.viewManager == null ? null : AppContext.viewManager.getPeer();
    }

    private static unnamed.PanelWrapper panelOf(Object model) {
        Object panel = model instanceof unnamed.PanelHolder ? ((unnamed.PanelHolder) model).getComponent() : null;
        return new unnamed.PanelWrapper(panel instanceof javax.swing.JPanel ? (javax.swing.JPanel) panel : null);
    }

    /**
     * Readies the views before the window is shown: the project tree goes to the left of the
     * window's base split pane (named "base"), and shows the open project, if any.
     */
    public void initializeViews() {
        refreshView();
        for (Object holder : components) {
            if (holder instanceof ComponentHolderWithFrame) {
                // Only the first base split with an empty left side gets the tree. The return
                // matters because a component can have only one parent.
                javax.swing.JSplitPane base = findSplit(((ComponentHolderWithFrame) holder).getContentPanel());
                if (base != null && base.getLeftComponent() == null) {
                    base.setLeftComponent(treePane);
                    // The divider is placed 240 pixels from the left.
                    base.setDividerLocation(240);
                    return;
                }
            }
        }
    }

    /** The project side of the window (the tree), whose width getPreferenceWidth tells. */
    public ProjectView getPreferenceView() {
        return this;
    }

    /** The width of the project side of the window, its scroll bar left out; 0 while it is not shown. */
    public double getPreferenceWidth() {
        // The viewport's width leaves out the scroll bar and the border.
        return treePane.getViewport().getWidth();
    }

    /** The area of the window that the project side and the diagrams share (the base split). */
    public Component getDiagramArea() {
        for (Object holder : components) {
            if (holder instanceof ComponentHolderWithFrame) {
                javax.swing.JSplitPane base = findSplit(((ComponentHolderWithFrame) holder).getContentPanel());
                if (base != null) {
                    return base;
                }
            }
        }
        // With no base split found, the tree pane alone is the area.
        return treePane;
    }

    /**
     * This searches depth-first and returns the first match. The split must have the name "base"
     * set on it.
     */
    static javax.swing.JSplitPane findSplit(Component c) {
        if (c instanceof javax.swing.JSplitPane && "base".equals(c.getName())) {
            return (javax.swing.JSplitPane) c;
        }
        if (c instanceof java.awt.Container) {
            for (Component child : ((java.awt.Container) c).getComponents()) {
                javax.swing.JSplitPane s = findSplit(child);
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    // ---- the project

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
        refreshView();
    }

    /** Builds the project tree and the diagram list anew from the project's model. */
    public void refreshView() {
        ProjectViewContext context = AppContext.viewManager == null ? null : AppContext.viewManager.getProjectViewContext();
        if (context != null) {
            // The diagram list is refreshed even when no project is open.
            context.getDiagramView().refresh();
        }
        JomtTreeNode root;
        // No project, or no model for its document, gives an empty tree.
        UModelElement model = project == null ? null : ERModelManager.getProjectModel(project.doc);
        if (model == null) {
            root = null;
        } else {
            root = buildNode(new TreeUtil(), model);
        }
        // the elements whose nodes were open stay open in the new tree
        java.util.Set<Object> open = new java.util.HashSet<Object>();
        // Expanded nodes are gathered before setRoot drops the old nodes. They are matched by
        // element, because the new tree holds new nodes. A collapsed root gives no descendants.
        Object oldRoot = tree.getModel().getRoot();
        java.util.Enumeration<TreePath> expanded = oldRoot == null ? null : tree.getExpandedDescendants(new TreePath(oldRoot));
        while (expanded != null && expanded.hasMoreElements()) {
            open.add(elementOf(expanded.nextElement().getLastPathComponent()));
        }
        ((DefaultTreeModel) tree.getModel()).setRoot(root);
        // The new tree is walked breadth-first, so parents are opened before their children.
        for (java.util.Enumeration<?> e = root == null ? null : root.breadthFirstEnumeration(); e != null && e.hasMoreElements();) {
            JomtTreeNode node = (JomtTreeNode) e.nextElement();
            // Matching uses the elements' equals. A node that was not open before stays closed.
            if (open.contains(elementOf(node))) {
                tree.expandPath(new TreePath(node.getPath()));
            }
        }
    }

    private static Object elementOf(Object node) {
        // Every node of the tree must be a JomtTreeNode, or this cast throws.
        Object user = ((JomtTreeNode) node).getUserObject();
        return user instanceof ModelRef ? ((ModelRef) user).getElement() : user;
    }

    private JomtTreeNode buildNode(TreeUtil util, UModelElement element) {
        JomtTreeNode node = util.createNode(new HashMap(), element);
        // an element that TreeUtil gives no kind (activity graph, relation...) has no node of its own
        if (node == null || node.getKind() == null) {
            // A null result makes the caller skip the node, so the element's whole subtree is
            // missing from the tree.
            return null;
        }
        // a classifier's attributes and operations come first under it, as JomtTreeNode orders them
        if (element instanceof UClassifier) {
            // Structural features, the attributes, come before behavioural ones, the operations,
            // and both come ahead of owned elements.
            List<Object> features = new ArrayList<Object>(((UClassifier) element).getStructuralFeatures());
            features.addAll(((UClassifier) element).getBehavioralFeatures());
            for (Object o : features) {
                JomtTreeNode child = buildNode(util, (UModelElement) o);
                if (child != null) {
                    node.add(child);
                }
            }
        }
        if (element instanceof UNamespace) {
            // a classifier role (a lifeline, an object of a communication diagram) is shown on its diagram only
            for (Object o : ((UNamespace) element).getOwnedElements()) {
                // An owned element that isVisibleElement rejects gets no node, nor do its
                // descendants.
                if (o instanceof UModelElement && !(o instanceof UClassifierRole) && util.isVisibleElement((UModelElement) o)) {
                    JomtTreeNode child = buildNode(util, (UModelElement) o);
                    if (child != null) {
                        node.add(child);
                    }
                }
            }
        }
        return node;
    }

    public void propertyChange(PropertyChangeEvent event) {
        // Any property change rebuilds the whole tree.
        refreshView();
    }

    /** The element of the selected tree node; null where none is selected. */
    public UModelElement getSelectedModel() {
        TreePath path = tree.getSelectionPath();
        if (path == null) {
            return null;
        }
        // With several nodes selected, this is the element of the first selected path.
        Object user = ((JomtTreeNode) path.getLastPathComponent()).getUserObject();
        Object element = user instanceof ModelRef ? ((ModelRef) user).getElement() : user;
        return element instanceof UModelElement ? (UModelElement) element : null;
    }

    /** The diagram list of the open project; null where none is open. */
    public DiagramView2 getDiagramViewTab() {
        ProjectViewContext context = AppContext.viewManager == null ? null : AppContext.viewManager.getProjectViewContext();
        return context == null ? null : context.getDiagramView();
    }

    /** The project tree. */
    public StructureViewTree getTree() {
        return tree;
    }

    /** The elements of the selected tree nodes (a ModelRef gives its element), in selection order. */
    public Object[] getSelectedNodes() {
        List<Object> list = new ArrayList<Object>();
        TreePath[] paths = tree.getSelectionPaths();
        if (paths != null) {
            for (TreePath path : paths) {
                Object user = ((JomtTreeNode) path.getLastPathComponent()).getUserObject();
                // User objects that are not model elements, such as the root's name String, are
                // included as they are.
                list.add(user instanceof ModelRef ? ((ModelRef) user).getElement() : user);
            }
        }
        return list.toArray();
    }

    /** The model elements of all tree nodes selected. */
    public List<UModelElement> getSelectedModels() {
        List<UModelElement> list = new ArrayList<UModelElement>();
        TreePath[] paths = tree.getSelectionPaths();
        if (paths != null) {
            for (TreePath path : paths) {
                Object user = ((JomtTreeNode) path.getLastPathComponent()).getUserObject();
                Object element = user instanceof ModelRef ? ((ModelRef) user).getElement() : user;
                // Only model elements are kept; the root's name String is dropped.
                if (element instanceof UModelElement) {
                    list.add((UModelElement) element);
                }
            }
        }
        return list;
    }

    public void setSelectedIndex(int row) {
        tree.setSelectionRow(row);
    }

    /** Ends the editing of a tree node's name. */
    public void finishEditing() {
        if (tree.isEditing()) {
            // stopEditing keeps the edited name rather than cancelling it.
            tree.stopEditing();
        }
    }

    /** Opens the diagram of a tree node, or shows its open view. */
    private void openNode(JomtTreeNode node) {
        Object user = node.getUserObject();
        Object element = user instanceof ModelRef ? ((ModelRef) user).getElement() : user;
        // A node that is not a diagram, or having no view manager, does nothing.
        if (!(element instanceof UDiagram) || AppContext.viewManager == null) {
            return;
        }
        // opened as its kind is: a diagram in front where it is open, a matrix or table in its editor
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setDiagram((UDiagram) element);
        // The open runs through CommandManager like any other command.
        CommandManager.getInstance().run(open);
    }
}
