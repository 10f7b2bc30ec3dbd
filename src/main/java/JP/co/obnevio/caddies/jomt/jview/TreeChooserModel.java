package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The project tree as a chooser dialog shows it, under the given root node (the project tree's,
 * NamespaceChooserDialog.getRootNode()); a root that is no tree node becomes a node of its own.
 */
public class TreeChooserModel extends DefaultTreeModel {

    private static final long serialVersionUID = 1L;

    public TreeChooserModel(Object root) {
        // A root that is no TreeNode, null included, is wrapped in a DefaultMutableTreeNode, so
        // the model always has a root node.
        super(root instanceof TreeNode ? (TreeNode) root : new DefaultMutableTreeNode(root));
    }
}
