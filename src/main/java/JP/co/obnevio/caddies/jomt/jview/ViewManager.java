package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ViewHolder;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.MatrixDiagramPopupMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.MatrixEditorDndMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.RequirementTableMode;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.ui.ISelectionListener;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import unnamed.ComponentHolderWithFrame;
import unnamed.ModelTabbedPane;
import unnamed.SwingDesktopModel;
import unnamed.SwingUiElement;
import unnamed.ViewOptions;

/**
 * Keeps the items open in the editor area (diagrams and other editors), which of them is
 * current, and the options new diagram views are made with. Where there is a main window, its
 * peer shows the items as tabs; in command-line and API modes there is none and the items live
 * here only. It is the view holder of the items (ViewItem.getViewHolder()).
 */
public class ViewManager implements ISelectionListener, ViewHolder, JP.co.obnevio.caddies.golf.model.EntityStoreListener {

    /**
     * The open items, kept in the order they were opened. closeView picks the last one as the next
     * current item.
     */
    private final List<ViewItem> views = new ArrayList<ViewItem>();
    /** The views that lockViews locked. */
    private final List<DiagramView> lockedViews = new ArrayList<DiagramView>();
    private final ViewOptions options = new ViewOptions();
    private final ProjectView projectView = new ProjectView();
    private final MainFrame mainFrame = new MainFrame(this);
    /**
     * Only items that got an internal frame are in here. getEditors filters by this map, so items
     * shown without a frame are left out of it.
     */
    private final Map<ViewItem, JInternalFrame> frames = new HashMap<ViewItem, JInternalFrame>();
    private ManagementViewPeer peer;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private ProjectViewComponent projectViewComponent;
    private ProjectViewContext projectViewContext;
    private ActiveDiagramPane activeDiagramPane;
    private boolean propertyWindow;
    private FloatingPropertyView propertyView;
    private ViewItem currentView;
    private int batchDepth;
    private boolean updating;
    private boolean refreshPending;
    private final RecentList recentList = new RecentList();
    private int waitDepth;
    private final List presentationIds = new ArrayList();

    public ViewManager() {
    }

    /** The main window as the commands reach it. */
    public MainFrame getMainFrame() {
        return mainFrame;
    }

    /**
     * The management view of the main window: its component (getComponent()) is the holder of
     * the window's frame once the window is built.
     */
    public ProjectView getMainWindow() {
        return projectView;
    }

    /** The project side of the main window (tree, menu actions). */
    public ProjectView getProjectView() {
        return projectView;
    }

    /** The drawing context of the views: this manager, which holds their options. */
    public ViewManager getContext() {
        return this;
    }

    public ViewOptions getOptions() {
        return options;
    }

    /** The management view (the main window's side of this manager), which gives its peer. */
    public ViewManager getManagementView() {
        return this;
    }

    /** The manager of the model views (this manager), which follows the licence state. */
    public ViewManager getModelViewManager() {
        return this;
    }

    /** After the licence was checked again (CheckL): the views, menus and tool bar follow its state. */
    public void updateLicenseState() {
        update();
    }

    /**
     * The ids of the presentations being dragged out of a diagram view; the project tree takes no
     * drop while there are any (no diagram view starts such a drag yet, so the list stays empty).
     */
    public List getPresentationIds() {
        return presentationIds;
    }

    /** The item a drag inside the window started from; null while none drags (tree drags have none). */
    private ViewItem dragSourceItem;

    public ViewItem getDragSourceItem() {
        return dragSourceItem;
    }

    /** An item that starts a drag sets itself here, and null when the drag ends. */
    public void setDragSourceItem(ViewItem item) {
        this.dragSourceItem = item;
    }

    public ManagementViewPeer getPeer() {
        return peer;
    }

    public void setPeer(ManagementViewPeer peer) {
        this.peer = peer;
    }

    // ---- the open items

    public List getViews() {
        // This is a copy, so callers may change it, or close views while walking it.
        return new ArrayList<ViewItem>(views);
    }

    /** The items shown in frames of the main window's editor area, in the order they were opened. */
    public List getEditors() {
        List<ViewItem> list = new ArrayList<ViewItem>();
        for (ViewItem v : views) {
            if (frames.containsKey(v)) {
                list.add(v);
            }
        }
        return list;
    }

    public List getDiagramViews() {
        List<DiagramView> list = new ArrayList<DiagramView>();
        for (ViewItem v : views) {
            if (v instanceof DiagramView) {
                list.add((DiagramView) v);
            }
        }
        return list;
    }

    // ---- the open project's views (CreateProjectViewCommand sets them)

    public ProjectViewComponent getProjectViewComponent() {
        return projectViewComponent;
    }

    public void setProjectView(ProjectViewComponent component) {
        this.projectViewComponent = component;
    }

    public ProjectViewContext getProjectViewContext() {
        return projectViewContext;
    }

    public void setProjectViewContext(ProjectViewContext context) {
        this.projectViewContext = context;
    }

    public ActiveDiagramPane getActiveDiagramPane() {
        return activeDiagramPane;
    }

    public void setActiveDiagramPane(ActiveDiagramPane pane) {
        this.activeDiagramPane = pane;
    }

    /** Makes a view current where it is one of the open items. */
    public void setCurrentView(unnamed.View view) {
        // A view that is not open is ignored, without any error.
        if (view instanceof ViewItem && views.contains(view)) {
            selectView((ViewItem) view);
        }
    }

    // ---- the window's state ("IsPropertyWindow": properties shown in a window of their own)

    public void addListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    /** The property view as the commands reach it. */
    public FloatingPropertyView getPropertyView() {
        // The property view is made on first use and then kept.
        if (propertyView == null) {
            propertyView = new FloatingPropertyView();
        }
        return propertyView;
    }

    public boolean isPropertyWindow() {
        return propertyWindow;
    }

    public void setPropertyWindow(boolean propertyWindow) {
        boolean old = this.propertyWindow;
        this.propertyWindow = propertyWindow;
        // PropertyChangeSupport fires only when the value really changes.
        support.firePropertyChange("IsPropertyWindow", old, propertyWindow);
    }

    /** Adds an item to the editor area and makes it current. */
    public void addView(ViewItem item) {
        // Adding an open item again neither re-adds nor re-shows it, and it does not touch the
        // recent list. It still becomes current.
        if (!views.contains(item)) {
            views.add(item);
            JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement model = item.getModelObject();
            if (model != null) {
                if (item instanceof DiagramView) {
                    recentList.addDiagramId(model.getId());
                } else {
                    recentList.addViewId(model.getId());
                }
            }
            // With no peer (command-line and API modes), items get no frame and no modes.
            if (peer != null) {
                peer.addItem(item);
                showInDesktop(item);
            }
        }
        selectView(item);
    }

    /**
     * Shows an item in a frame of the main window's editor area: a diagram view's canvas, another
     * item's own component (createComponent); then hangs the item's modes on it.
     */
    private void showInDesktop(ViewItem item) {
        Object selection = peer.getSelectionModel();
        ComponentHolderWithFrame holder = item instanceof DiagramView
                ? new ComponentHolderWithFrame(((DiagramView) item).createEditorPane()) : item.createComponent();
        // Here an item has no component, or the peer's selection model is no desktop. The item is
        // then shown as a tab only, with no frame entry and no modes.
        if (holder == null || !(selection instanceof SwingDesktopModel)) {
            return;
        }
        JDesktopPane desktop = ((SwingDesktopModel) selection).getDesktop();
        // The frame is resizable, maximizable and iconifiable, but not closable. Closing goes
        // through closeView, which also updates views and frames.
        JInternalFrame frame = new JInternalFrame(item.getTitle(), true, false, true, true);
        frame.setContentPane((java.awt.Container) holder.getComponent());
        // The frame is at least 200 x 150, since the desktop may not be laid out yet. A 0 x 0
        // desktop gives 200 x 150; an 800 x 600 one gives 800 x 600.
        frame.setBounds(0, 0, Math.max(200, desktop.getWidth()), Math.max(150, desktop.getHeight()));
        desktop.add(frame);
        frame.setVisible(true);
        try {
            frame.setMaximum(true);
        } catch (PropertyVetoException e) {
            // the frame keeps its size
        }
        // setFrame must come before installModes, because a table editor's peer fills
        // item.getFrame() there.
        item.setFrame(holder);
        frames.put(item, frame);
        installModes(item);
        // a click into an editor shown beside others (Tile Editors) makes it current, as its tab does
        frame.addInternalFrameListener(new javax.swing.event.InternalFrameAdapter() {
            @Override
            public void internalFrameActivated(javax.swing.event.InternalFrameEvent e) {
                // selectView itself selects this frame, which activates it again. Since
                // currentView is already set by then, this test stops the loop.
                if (currentView != item) {
                    selectView(item);
                }
            }
        });
    }

    /**
     * Hangs the modes of an item on its framed components: a diagram view's default, popup, direct
     * editing and drop modes, the matrix
     * editor's popup mode (on its table) and drop mode; the requirement table's mode, once its
     * peer has put the table in the item's component.
     */
    private static void installModes(ViewItem item) {
        if (item instanceof DiagramView) {
            // the default selection mode (jude.default_selection_command_manager) under the modes
            // that SetMode pushes on the canvas
            try {
                JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode mode = (JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode) Class.forName(
                        "JP.co.obnevio.caddies.jomt.jcontrol.mode." + JP.co.obnevio.caddies.jomt.jsystem.AppContext2.getProperties()
                                .getString("jude.default_selection_command_manager")).getDeclaredConstructor().newInstance();
                mode.setDiagramView((DiagramView) item);
                ((DiagramView) item).getModeManager().pushMode(mode);
                // beside it: the popups (BizDiagramPopupMode: a flowchart's own, else the
                // diagram's), typing into a name, and drops (the diagram type's DiagramDnDMode)
                JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode popup = new com.fenralia.judebiz.control.mode.BizDiagramPopupMode();
                popup.setDiagramView((DiagramView) item);
                ((DiagramView) item).getCanvas().addMouseListener(popup);
                JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode editing = new JP.co.obnevio.caddies.jomt.jcontrol.mode.DirectEditingMode(null);
                editing.setDiagramView((DiagramView) item);
                ((DiagramView) item).getCanvas().addKeyListener(editing);
                // The class name comes from the diagram type. For example, "Class Diagram" gives
                // ClassDiagramDnDMode, and "Use Case Diagram" gives UseCaseDiagramDnDMode.
                String dnd = "JP.co.obnevio.caddies.jomt.jcontrol.mode." + item.getDiagram().getDiagramType().replace(" Diagram", "").replace(" ", "") + "DiagramDnDMode";
                try {
                    mode = (JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode) Class.forName(dnd).getDeclaredConstructor().newInstance();
                } catch (ClassNotFoundException e) {
                    // Only a missing class falls back to the generic mode. Other reflective
                    // failures reach the outer catch.
                    mode = new JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDMode();
                }
                mode.setDiagramView((DiagramView) item);
                // Ctrl+wheel zooms about the pointer (ZoomViewCommand); the wheel alone scrolls
                java.awt.Component canvas = ((DiagramView) item).getCanvas();
                canvas.addMouseWheelListener(e -> {
                    if (JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil.isShortcutKeyDown(e)) {
                        JP.co.obnevio.caddies.jomt.jcontrol.ZoomViewCommand zoom = new JP.co.obnevio.caddies.jomt.jcontrol.ZoomViewCommand();
                        // Rolling the wheel up (negative rotation) doubles the zoom; rolling it
                        // down halves it.
                        zoom.setArgumentString(e.getWheelRotation() < 0 ? "2" : "0.5");
                        zoom.setBasePoint(e.getPoint());
                        unnamed.CommandManager.getInstance().run(zoom);
                    } else {
                        // A wheel listener on the canvas keeps the event from reaching the
                        // enclosing scroll pane. So the plain wheel is handed to the parent,
                        // converted to its coordinates.
                        canvas.getParent().dispatchEvent(javax.swing.SwingUtilities.convertMouseEvent(canvas, e, canvas.getParent()));
                    }
                });
            } catch (ReflectiveOperationException e) {
                // Any reflective failure while building the modes surfaces as an unchecked
                // exception, and the modes after it are not installed.
                throw new IllegalStateException(e);
            }
        } else if (item instanceof MatrixView) {
            MatrixDiagramPopupMode popup = new MatrixDiagramPopupMode();
            popup.setDiagramView((MatrixView) item);
            ((MatrixView) item).getTable().addMouseListener(popup);
            new MatrixEditorDndMode().initialize((MatrixView) item);
        } else if (item instanceof TableEditorView) {
            TableEditorPeer tablePeer = (TableEditorPeer) item.getUiViewPeer();
            // The table must be filled into the frame before its UI element is read below.
            tablePeer.fill(item.getFrame());
            RequirementTableMode mode = new RequirementTableMode();
            mode.setDiagramView((TableEditorView) item);
            java.awt.Component table = ((SwingUiElement) tablePeer.getUiElement()).getComponent();
            table.addMouseListener(mode);
            // below the rows (all of an empty table) the clicks land on the table's viewport
            table.getParent().addMouseListener(mode);
        }
    }

    public void selectView(ViewItem item) {
        // This is taken before currentView changes. The API listeners hear only of a real change,
        // not of a re-selection.
        boolean changed = currentView != item;
        currentView = item;
        // The map window follows the current diagram view, and gets null while a non-diagram item
        // is current.
        if (mapModel != null) {
            mapModel.setDiagramView(getCurrentDiagramView());
        }
        if (peer != null && item != null) {
            // its editor tab is selected too, without the tab's listener selecting it again
            peer.setItemVisible(item, false);
            peer.selectItem(item);
        }
        if (item instanceof DiagramView) {
            // its palette is the one the commands tell (AppContext.toolPalette, messageMode)
            ((DiagramView) item).getToolPalette().activate();
        }
        // Items without a frame (no peer, or no component) skip this.
        JInternalFrame frame = frames.get(item);
        if (frame != null) {
            frame.toFront();
            try {
                frame.setSelected(true);
            } catch (PropertyVetoException e) {
                // another frame keeps the focus
            }
        }
        if (changed) {
            ((com.fenralia.jude.api.imp.view.DiagramViewManagerImpl) com.fenralia.jude.api.imp.view.DiagramViewManagerImpl.getInstance()).fireDiagramEditorSelectionChanged();
        }
    }

    /** The open view of a diagram; null where it has none. */
    public DiagramView findDiagramView(UDiagram diagram) {
        for (ViewItem v : views) {
            if (v instanceof DiagramView && ((DiagramView) v).getDiagram() == diagram) {
                return (DiagramView) v;
            }
        }
        return null;
    }

    /** Opens a new view of a diagram in the editor area and makes it current. */
    public DiagramView openDiagramView(DiagramViewInfo info) {
        DiagramView view = new DiagramView(info, options);
        addView(view);
        return view;
    }

    public void closeView(ViewItem item) {
        // Closing an item that is not open does nothing, and its closing() is not called.
        if (!views.remove(item)) {
            return;
        }
        if (peer != null) {
            peer.removeItem(item);
        }
        JInternalFrame frame = frames.remove(item);
        if (frame != null) {
            frame.dispose();
        }
        // The item has already left the list, the tabs and the desktop before its edits are
        // committed and its peer is disposed.
        item.closing();
        item.remove();
        if (currentView == item) {
            // The next current item is the most recently opened one that is still open, not the
            // closed tab's neighbour.
            ViewItem next = views.isEmpty() ? null : views.get(views.size() - 1);
            if (next != null) {
                selectView(next);
            } else {
                currentView = null;
            }
        }
    }

    public ViewItem getCurrentItem() {
        return currentView;
    }

    /** The current item where it is a diagram view; null otherwise. */
    public DiagramView getCurrentDiagramView() {
        return currentView instanceof DiagramView ? (DiagramView) currentView : null;
    }

    /** The diagram of the current diagram view; null where none is in front. */
    public JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram getCurrentDiagram() {
        DiagramView view = getCurrentDiagramView();
        return view == null ? null : view.getDiagram();
    }

    /** The editor of the current diagram view; null where none is in front. */
    public DiagramEditor getDiagramEditor() {
        DiagramView view = getCurrentDiagramView();
        return view == null ? null : view.getDiagramEditor();
    }

    // ---- refreshing

    /** Refreshes come together until the matching {@link #endBatchUpdate()}. */
    public void beginBatchUpdate() {
        batchDepth++;
    }

    public void endBatchUpdate() {
        // Surplus end calls are ignored, and only the outermost end flushes, and only if a refresh
        // was asked for meanwhile. For example: begin, begin, refreshViews (held), end (depth 1,
        // nothing), end (depth 0, refresh).
        if (batchDepth > 0 && --batchDepth == 0 && refreshPending) {
            refreshViews();
        }
    }

    /** While updating, refreshes wait until updating ends. */
    public void setUpdating(boolean updating) {
        this.updating = updating;
        // The held refresh runs only once no batch is open either.
        if (!updating && refreshPending && batchDepth == 0) {
            refreshViews();
        }
    }

    public boolean isUpdating() {
        return updating || batchDepth > 0;
    }

    /** After a project is opened: no batch or update is left open, and the views show the project as read. */
    public void reset() {
        // Unmatched begins are dropped. An endBatchUpdate left over from before this call finds
        // depth 0 and does nothing.
        batchDepth = 0;
        updating = false;
        refreshViews();
    }

    /** Brings every diagram view in line with its diagram. */
    public void refreshViews() {
        // The refresh is held, not lost. The pending flag is cleared only when a refresh really
        // runs.
        if (isUpdating()) {
            refreshPending = true;
            return;
        }
        refreshPending = false;
        for (Object v : getDiagramViews()) {
            ((DiagramView) v).refresh();
        }
        for (ViewItem v : views) {
            if (v instanceof CrudView) {
                ((CrudView) v).refresh();
            }
        }
        if (peer != null) {
            peer.refresh();
        }
    }

    public void repaint() {
        for (Object v : getDiagramViews()) {
            ((DiagramView) v).repaint();
        }
    }

    public void revalidate() {
        for (Object v : getDiagramViews()) {
            ((DiagramView) v).getCanvas().revalidate();
        }
    }

    /**
     * The project's store changed (CreateProjectViewCommand makes the manager listen to it): the
     * project tree, the diagram views and the property tabs show the project as it now stands.
     */
    public void entityStoreChanged(JP.co.obnevio.caddies.golf.model.EntityStoreEvent event) {
        JP.co.obnevio.caddies.jomt.jmodel.Project project = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectAccess.getCurrentProject();
        // an editor whose diagram or table left the model (its making undone, deleted) closes
        for (ViewItem v : new ArrayList<ViewItem>(views)) {
            // With no current project, no editor is closed here.
            if (project != null && v.getModel() != null && !project.doc.contains(v.getModel())) {
                closeView(v);
            }
        }
        projectView.refreshView();
        refreshViews();
        // the property tabs show their element as it now stands, none where it is deleted (nor
        // while a project closes)
        if (project != null && activeDiagramPane != null && activeDiagramPane.getSelectedPane() != null) {
            ModelTabbedPane tabs = activeDiagramPane.getSelectedPane();
            if (tabs.getModelElement() != null && !project.doc.contains(tabs.getModelElement())) {
                activeDiagramPane.showModelElement(null);
            } else {
                tabs.updateAllModelTab(event);
            }
        }
    }

    /** The selection changed: the window's title, menus and tool bar follow it. */
    public void selectionChanged() {
        updateMenus();
    }

    /** Takes the text being edited in the current diagram view as it stands. */
    public void stopEditing() {
        DiagramView view = getCurrentDiagramView();
        if (view != null) {
            view.stopEditing();
        }
    }

    /** Locks the diagram views against edits (while they are printed); unlockViews undoes it. */
    public void lockViews() {
        for (Object v : getDiagramViews()) {
            DiagramView view = (DiagramView) v;
            // Views already locked are not recorded, so unlockViews leaves them locked. Calling
            // lockViews twice records no view twice.
            if (!view.isLocked()) {
                view.setLocked(true);
                lockedViews.add(view);
            }
        }
    }

    /** Whether lockViews locked the views and unlockViews has not yet undone it. */
    public boolean isLocked() {
        // This is true only while views locked by lockViews remain. Views locked elsewhere do not
        // count.
        return !lockedViews.isEmpty();
    }

    /** Unlocks the views that lockViews locked. */
    public void unlockViews() {
        for (DiagramView view : lockedViews) {
            view.setLocked(false);
        }
        lockedViews.clear();
    }

    public void updateMenus() {
        if (peer != null) {
            peer.refresh();
        }
    }

    public void updateTitle() {
        mainFrame.updateFrame();
        updateMenus();
    }

    public void updateCaption() {
        updateTitle();
    }

    /** The actions of the main window's menus and tool bar (getActions()). */
    public ProjectView getActionManager() {
        return projectView;
    }

    /** The editor area of the window, whose views are made editable or locked with setEditable. */
    public ViewManager getEditor() {
        return this;
    }

    /** Locks the diagram views against edits (false) or unlocks them again (true). */
    public void setEditable(boolean editable) {
        if (editable) {
            unlockViews();
        } else {
            lockViews();
        }
    }

    /** Brings the views, the menu bar and the tool bar up to date. */
    public void update() {
        refreshViews();
        projectView.update();
    }

    /** The title the main window shows now; empty before the window is built. */
    public String getTitle() {
        return mainFrame.getTitle();
    }

    /** The title the main window had when it was built, before a project's name was put in it. */
    public String getOriginalTitle() {
        return mainFrame.getOriginalTitle();
    }

    /** Selects the element's node in the project's structure tree and scrolls it into sight. */
    public void select(JP.co.obnevio.caddies.uml.Foundation.Core.UElement element) {
        StructureViewTree tree = projectView.getTree();
        javax.swing.tree.TreeModel model = tree.getModel();
        if (!(model instanceof StructureTreeModel)) {
            return;
        }
        JomtTreeNode node = ((StructureTreeModel) model).getTreeNode(element);
        if (node != null) {
            javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(((StructureTreeModel) model).getPathToRoot(node));
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    }

    /** Shows the wait cursor on the main window until the matching {@link #endWait()}. */
    public void beginWait() {
        // Wait calls nest: the cursor changes on the first begin and is reset on the matching last
        // end. The depth counts even while the window has no component, and surplus endWait calls
        // are ignored.
        if (waitDepth++ == 0 && mainFrame.getComponent() != null) {
            mainFrame.getComponent().setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
        }
    }

    public void endWait() {
        if (waitDepth > 0 && --waitDepth == 0 && mainFrame.getComponent() != null) {
            mainFrame.getComponent().setCursor(java.awt.Cursor.getDefaultCursor());
        }
    }

    /** The items opened in the editor area (the ids of their diagrams and elements). */
    public RecentList getRecentList() {
        return recentList;
    }

    private MapWindow mapWindow;
    private MapModel mapModel;

    /** The map window open now (OpenMapWindowCommand keeps one); null while none is. */
    public MapWindow getMapWindow() {
        return mapWindow;
    }

    public void setMapWindow(MapWindow mapWindow) {
        this.mapWindow = mapWindow;
    }

    /** The model of the open map window; null while none is open. */
    public void setMapModel(MapModel mapModel) {
        this.mapModel = mapModel;
    }
}
