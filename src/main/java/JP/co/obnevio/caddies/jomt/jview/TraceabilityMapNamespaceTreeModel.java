package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The project tree as the traceability map's target chooser shows it: the nodes of packages and
 * classifiers (classifier roles left out), the root always shown. Other nodes and what is below
 * them are hidden.
 */
public class TraceabilityMapNamespaceTreeModel extends DefaultTreeModel {

    private static final long serialVersionUID = 1L;

    /** @param root the root node of the project tree (NamespaceChooserDialog.getRootNode()) */
    public TraceabilityMapNamespaceTreeModel(Object root) {
        // A root that is no tree node is wrapped in a node of its own.
        super(root instanceof TreeNode ? (TreeNode) root : new DefaultMutableTreeNode(root));
    }

    /**
     * This is recomputed on every call, with nothing cached, so each query walks all the children
     * of the parent.
     */
    private List<TreeNode> shownChildren(Object parent) {
        List<TreeNode> list = new ArrayList<TreeNode>();
        TreeNode node = (TreeNode) parent;
        for (int i = 0; i < node.getChildCount(); i++) {
            if (isTarget(node.getChildAt(i))) {
                list.add(node.getChildAt(i));
            }
        }
        return list;
    }

    /**
     * This tests only the node itself. A hidden node hides its whole subtree, even the packages
     * below it.
     */
    private static boolean isTarget(TreeNode node) {
        Object user = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
        Object element = user instanceof ModelRef ? ((ModelRef) user).getElement() : user;
        return element instanceof UPackage
                || (element instanceof UClassifier && !(element instanceof UClassifierRole));
    }

    @Override
    public Object getChild(Object parent, int index) {
        // The index counts shown children only. An index out of that range throws
        // IndexOutOfBoundsException.
        return shownChildren(parent).get(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return shownChildren(parent).size();
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        // Gives -1 for null, or for a child that is hidden.
        return parent == null || child == null ? -1 : shownChildren(parent).indexOf(child);
    }

    @Override
    public boolean isLeaf(Object node) {
        // A package whose children are all hidden is shown as a leaf.
        return getChildCount(node) == 0;
    }
}
