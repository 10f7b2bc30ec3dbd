package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingViewAdapter;

import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;

import unnamed.ComponentHolderWithFrame;
import unnamed.ModelElement;

/**
 * A tree view of a project store (a tab of the project view): its trees, the tree model that
 * follows the store, and the component that shows it.
 */
public abstract class BaseView extends TreeView {
    private final ModelElement modelElement;
    private final List<SwingViewAdapter> components = new ArrayList<SwingViewAdapter>();
    private ProjectNameUpdater treeModel;
    private ComponentHolderWithFrame baseComponent;

    public BaseView(EntityStore store) {
        super(null);
        this.modelElement = new ModelElement(store);
    }

    public abstract String getViewTitle();

    public abstract String getViewDescription();

    public ModelElement getModelElement() {
        return modelElement;
    }

    /** Adds a tree of the view. */
    public void addComponent(SwingViewAdapter adapter) {
        components.add(adapter);
    }

    /** The view's tree model follows the store: its changes and its name. */
    public void registerModel(DebugTreeModel model) {
        // The model is set before the listeners are added, so getTreeModel already answers it when
        // store events start arriving.
        setTreeModel(model);
        modelElement.addListener(model);
        modelElement.addPropertyListener("documentName", model);
        // The name is set once here; later renames reach the model through the documentName
        // listener.
        model.setProjectName(modelElement.getStore().getProjectName());
    }

    public ProjectNameUpdater getTreeModel() {
        return treeModel;
    }

    public void setTreeModel(ProjectNameUpdater updater) {
        this.treeModel = updater;
    }

    public void setBaseComponent(ComponentHolderWithFrame frame) {
        this.baseComponent = frame;
    }

    /** The component that shows the view. */
    @Override
    public ComponentHolderWithFrame getComponent() {
        // Null until setBaseComponent has been called.
        return baseComponent;
    }

    /** The view lost the focus: a name being edited in its trees is taken as it stands. */
    public void focusLost(FocusEvent event) {
        for (SwingViewAdapter adapter : components) {
            JTree tree = adapter.getTree();
            // Trees not built yet (null) are passed over. stopEditing keeps the typed text, where
            // cancelEditing would drop it.
            if (tree != null && tree.isEditing()) {
                tree.stopEditing();
            }
        }
    }
}
