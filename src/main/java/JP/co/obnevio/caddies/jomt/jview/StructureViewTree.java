package JP.co.obnevio.caddies.jomt.jview;

/**
 * The structure tree of the project view. Its ER modes say how ER elements are named: expanded, the
 * nodes of entities, attributes and domains show their display names; in the physical model, new
 * domains take their physical name.
 */
public class StructureViewTree extends ViewModeFactory {

    private static final long serialVersionUID = 1L;

    /** The tree shows the whole model. */
    public static final int NO_FILTER = 0;
    /** The tree shows only the elements with a link whose target is gone, and their owners. */
    public static final int INVALID_HYPERLINK_FILTER = 1;

    private boolean expanded;
    private boolean physicalModel;
    private int filterMode = NO_FILTER;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        repaint();
    }

    /** The filter {@link #applyFilter()} uses the next time the content is shown. */
    public void setFilterMode(int mode) {
        this.filterMode = mode;
    }

    /**
     * Takes out of the tree's model the nodes that the filter mode does not let through (a node
     * stays while one of its children does) and shows the rest expanded.
     */
    public void applyFilter() {
        // Only the invalid-link filter removes nodes. With NO_FILTER the tree is left as it is and
        // is not expanded either.
        if (filterMode != INVALID_HYPERLINK_FILTER || !(getModel().getRoot() instanceof javax.swing.tree.DefaultMutableTreeNode)) {
            return;
        }
        javax.swing.tree.DefaultMutableTreeNode root = (javax.swing.tree.DefaultMutableTreeNode) getModel().getRoot();
        // Children are visited from the last index down, because pruning one shifts the indexes of
        // those after it. The root itself is never removed.
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            prune((javax.swing.tree.DefaultMutableTreeNode) root.getChildAt(i));
        }
        ((javax.swing.tree.DefaultTreeModel) getModel()).reload();
        // getRowCount grows as rows open, so walking forward also reaches the rows below each
        // expanded node.
        for (int row = 0; row < getRowCount(); row++) {
            expandRow(row);
        }
    }

    /** Removes the node unless it or one of its descendants has an invalid link; true if removed. */
    private boolean prune(javax.swing.tree.DefaultMutableTreeNode node) {
        // Children are pruned first, so the count below sees only children that stay. A subtree
        // with no invalid link anywhere goes as a whole.
        for (int i = node.getChildCount() - 1; i >= 0; i--) {
            prune((javax.swing.tree.DefaultMutableTreeNode) node.getChildAt(i));
        }
        if (node.getChildCount() > 0 || hasInvalidLink(node.getUserObject())) {
            return false;
        }
        node.removeFromParent();
        return true;
    }

    private static boolean hasInvalidLink(Object element) {
        // a node holds its element in a ModelRef
        if (element instanceof JP.co.obnevio.caddies.jomt.jmodel.ModelRef) {
            element = ((JP.co.obnevio.caddies.jomt.jmodel.ModelRef) element).getElement();
        }
        // An element without links never counts as having an invalid one.
        for (Object link : JP.co.obnevio.caddies.jomt.jmodel.HyperlinkUtil.getHyperlinks(element)) {
            if (!JP.co.obnevio.caddies.jomt.jcontrol.HyperlinkNavigator.isValid((JP.co.obnevio.caddies.jomt.jmodel.Hyperlink) link)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPhysicalModel() {
        return physicalModel;
    }

    public void setPhysicalModel(boolean physicalModel) {
        this.physicalModel = physicalModel;
        repaint();
    }
}
