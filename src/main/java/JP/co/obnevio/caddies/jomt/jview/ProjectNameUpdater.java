package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.golf.model.EntityStoreListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The tree model of a project tree view: its root shows the project's name (the only node whose
 * user object is a String), which follows the store's "documentName"; the tree is redrawn when
 * the store changes.
 */
public class ProjectNameUpdater extends DefaultTreeModel implements EntityStoreListener, PropertyChangeListener {
    private static final long serialVersionUID = 1L;

    /** The models of the project trees shown now. */
    private static final List<ProjectNameUpdater> updaters = new CopyOnWriteArrayList<ProjectNameUpdater>();

    public ProjectNameUpdater(TreeNode root) {
        super(root);
        // Every model registers here and leaves only through clear(). The copy-on-write list lets
        // updateProjectName loop over it while models register or clear themselves.
        updaters.add(this);
    }

    /** Shows the name at the root of every project tree shown (a project was opened or renamed). */
    public static void updateProjectName(String name) {
        for (ProjectNameUpdater updater : updaters) {
            updater.setProjectName(name);
        }
    }

    public void setProjectName(String name) {
        Object root = getRoot();
        // A null name keeps the old one. A root that is not a DefaultMutableTreeNode is left
        // alone.
        if (root instanceof DefaultMutableTreeNode && name != null) {
            ((DefaultMutableTreeNode) root).setUserObject(name);
            // This fires the change event so the tree redraws the root with its new name.
            nodeChanged((TreeNode) root);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if ("documentName".equals(event.getPropertyName())) {
            // The event's new value must be a String, or this cast throws.
            setProjectName((String) event.getNewValue());
        }
    }

    @Override
    public void entityStoreChanged(EntityStoreEvent event) {
        // reload rebuilds the whole structure from the root, which collapses any open nodes.
        reload();
    }

    /** The tree is closed: this model no longer follows the project and holds no nodes. */
    public void clear() {
        updaters.remove(this);
        // A null root empties the tree.
        setRoot(null);
    }
}
