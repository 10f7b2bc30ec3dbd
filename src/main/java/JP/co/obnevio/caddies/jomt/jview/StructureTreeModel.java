package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The model of the project's structure tree. While a conversion commits many elements (mind-map
 * topics turned into model elements), rebuilding the tree is held off; it is rebuilt once when
 * that ends.
 */
public class StructureTreeModel extends DefaultTreeModel {

    private static final long serialVersionUID = 1L;

    /**
     * While held, setRoot only remembers its argument. When several roots come in, only the last
     * is kept and the earlier ones are dropped.
     */
    private boolean holdReload;
    private TreeNode pendingRoot;

    public StructureTreeModel(TreeNode root) {
        super(root);
    }

    /** Holds off (true) or allows again (false) the rebuilding of the tree; a held rebuild runs then. */
    public void setInvalidReloadMMTopoicNode(boolean hold) {
        holdReload = hold;
        if (!hold && pendingRoot != null) {
            // The pending root is cleared before the rebuild. A root set again by a listener
            // during that rebuild therefore goes straight through and is not replaced afterwards.
            TreeNode root = pendingRoot;
            pendingRoot = null;
            super.setRoot(root);
        }
    }

    @Override
    public void setRoot(TreeNode root) {
        if (holdReload) {
            pendingRoot = root;
        } else {
            super.setRoot(root);
        }
    }

    /** The node that shows an element (its ModelRef or the element itself); null where none does. */
    public JomtTreeNode getTreeNode(Object element) {
        // A root that is no DefaultMutableTreeNode cannot be enumerated here, so nothing is found.
        if (!(getRoot() instanceof DefaultMutableTreeNode)) {
            return null;
        }
        for (Enumeration e = ((DefaultMutableTreeNode) getRoot()).breadthFirstEnumeration(); e.hasMoreElements();) {
            Object node = e.nextElement();
            if (node instanceof JomtTreeNode) {
                Object user = ((JomtTreeNode) node).getUserObject();
                Object shown = user instanceof ModelRef ? ((ModelRef) user).getElement() : user;
                // This compares by identity, not equals. Where several nodes show the element, the
                // shallowest one found breadth-first is returned.
                if (shown == element) {
                    return (JomtTreeNode) node;
                }
            }
        }
        return null;
    }
}
