package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingViewAdapter;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingViewHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import com.fenralia.astah.extension.plugin.ui.PluginTabUIView;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.ComponentHolderWithFrame;

/**
 * The views of an open project as the commands reach them: the panes of the main window, the
 * project tree, and the current diagram view with its selection. A selection in the current
 * diagram wins over the selection in the tree.
 */
public class ProjectViewContext {

    private final Project project;
    private final ViewPane mainPane = new ViewPane();
    private final ViewPane extensionPane = new ViewPane();
    private final ProjectDiagramView diagramView;
    /**
     * Plugin views are kept by name, in the order added. A second view under the same name
     * replaces the first here.
     */
    private final Map<String, Object> extensionViews = new LinkedHashMap<String, Object>();

    public ProjectViewContext(Project project) {
        this.project = project;
        // The diagram list is made once per context. initialize() only adds it as a tab and
        // refreshes it.
        this.diagramView = new ProjectDiagramView(project);
    }

    public Project getProject() {
        return project;
    }

    /**
     * Shows the project: the main window's tree takes it, and the main pane shows the tree and the
     * diagram list as its tabs.
     */
    public void initialize() {
        ProjectView view = projectView();
        if (view != null) {
            view.setProject(project);
            // The tab is added only when the pane lacks it, so initialize() can run again without
            // adding a second tab.
            if (mainPane.indexOfComponent(view.getTreeComponent()) < 0) {
                mainPane.addTab(ProjectViewComponent.getLabel("projectview.tab.structure.label"), view.getTreeComponent());
            }
        }
        if (mainPane.indexOfComponent(diagramView) < 0) {
            mainPane.addTab(ProjectViewComponent.getLabel("projectview.tab.diagram.label"), diagramView);
        }
        // The diagram list is refreshed on every initialize(), even when its tab was already
        // there.
        diagramView.refresh();
    }

    /** The diagram list of the project. */
    public ProjectDiagramView getDiagramView() {
        return diagramView;
    }

    /** The project tree, whose modes take the tree's mouse and keys. */
    public TreeView getMainView() {
        return getCurrentUIView();
    }

    /** The pane of the plugins' extra views (ExtraTabPanel), below the editor area. */
    public ViewPane getExtensionPane() {
        return extensionPane;
    }

    public TreeView getExtensionView() {
        return new TreeView(new ComponentHolderWithFrame(extensionPane));
    }

    /** Adds a plugin's view as a tab of the main pane (beside the tree) under its name. */
    public void addView(String name, PluginTabUIView view) {
        // The view is recorded even when it has no Swing component. Only a java.awt.Component
        // becomes a tab. The same name added twice gives two tabs, though the map keeps only the
        // later view.
        extensionViews.put(name, view);
        Object component = view.getComponent() == null ? null : view.getComponent().getSwingComponent();
        if (component instanceof Component) {
            mainPane.addTab(view.getViewTitle(), (Component) component);
        }
    }

    // This window has one tree: no side or tertial pane and no Java (Swing) view. The
    // project view command skips each of them where it is null.

    public ViewPane getSidePane() {
        return null;
    }

    public TreeView getSideView() {
        return null;
    }

    public ViewPane getTertialPane() {
        return null;
    }

    public TreeView getTertialView() {
        return null;
    }

    public boolean hasSwingView() {
        return false;
    }

    public SwingViewHolder getSwingViewHolder() {
        return null;
    }

    public TreeView getSwingView() {
        return null;
    }

    // ---- panes and views

    /** The pane of the project's views (busy while the project is read). */
    public ViewPane getMainPane() {
        return mainPane;
    }

    public ViewPane getViewPane() {
        return mainPane;
    }

    /** What the project views show: the project. */
    public Project getCurrentContent() {
        return project;
    }

    /** Shows the project in the project tree anew, through the tree's filter. */
    public void showContent(Project content) {
        ProjectView view = projectView();
        if (view != null) {
            view.setProject(content);
            view.getTree().applyFilter();
        }
    }

    /** The project tree as a Swing view. */
    public SwingViewAdapter getStructureView() {
        ProjectView view = projectView();
        // This is null while there is no view manager or project view. Each call wraps the tree in
        // a new adapter.
        return view == null ? null : new SwingViewAdapter(view.getTree());
    }

    /** The view the user works in: the project tree. */
    public TreeView getCurrentUIView() {
        SwingViewAdapter tree = getStructureView();
        // Each call makes a new TreeView, so two calls never return the same object.
        return tree == null ? null : new TreeView(tree);
    }

    /** The diagram view shown now; null where none is open. */
    public unnamed.View getCurrentView() {
        return currentDiagram();
    }

    // ---- selection

    /** The element selected in the tree. */
    public UModelElement getCurrentModel() {
        ProjectView view = projectView();
        return view == null ? null : view.getSelectedModel();
    }

    public UPresentation[] getPresentations() {
        DiagramView view = currentDiagram();
        // With no diagram open this gives an empty array, never null, so callers can take length
        // at once.
        return view == null ? new UPresentation[0] : view.getPresentations();
    }

    public UPresentation[] getSelectedPresentations() {
        DiagramView view = currentDiagram();
        return view == null ? new UPresentation[0] : view.getSelectedPresentations();
    }

    /** The models selected: those of the diagram's selection, else the tree's. */
    public ModelRef[] getSelectedModels() {
        DiagramView view = currentDiagram();
        // The diagram wins only when it has at least one selected presentation. An open diagram
        // with nothing selected falls back to the tree.
        if (view != null && view.getSelectedPresentations().length > 0) {
            return view.getSelectedModels();
        }
        List<UModelElement> models = treeSelection();
        ModelRef[] refs = new ModelRef[models.size()];
        for (int i = 0; i < refs.length; i++) {
            refs[i] = new ModelRef(models.get(i));
        }
        return refs;
    }

    /** The model elements selected, without repeats. */
    public Set getSelectedModelElements() {
        // The LinkedHashSet drops repeats and keeps first-seen order. Refs whose element is not a
        // UModelElement are left out.
        Set<UModelElement> set = new LinkedHashSet<UModelElement>();
        for (ModelRef ref : getSelectedModels()) {
            if (ref.getElement() instanceof UModelElement) {
                set.add((UModelElement) ref.getElement());
            }
        }
        return set;
    }

    /** The selected presentations of the diagram, else the elements selected in the tree. */
    public Set getSelectedElementSet() {
        return new LinkedHashSet<Object>(getSelectedList());
    }

    public List getSelectedList() {
        List<Object> list = new ArrayList<Object>();
        UPresentation[] selected = getSelectedPresentations();
        // The list holds either the diagram's presentations or the tree's elements, never a mix of
        // both.
        if (selected.length > 0) {
            for (UPresentation p : selected) {
                list.add(p);
            }
        } else {
            list.addAll(treeSelection());
        }
        return list;
    }

    private List<UModelElement> treeSelection() {
        ProjectView view = projectView();
        // A fresh empty list stands in for a missing project view, so callers need no null check.
        return view == null ? new ArrayList<UModelElement>() : view.getSelectedModels();
    }

    private static ProjectView projectView() {
        // Before the view manager exists, every lookup here gives null and the callers take their
        // empty branch.
        return AppContext.viewManager == null ? null : AppContext.viewManager.getProjectView();
    }

    private static DiagramView currentDiagram() {
        return AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
    }
}
