package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.tree.DefaultTreeModel;

/** The tree model of the debug view: the nodes under a root package node. */
public class DebugTreeModel extends DefaultTreeModel {

    private static final long serialVersionUID = 1L;

    public DebugTreeModel(JomtTreeNode root) {
        super(root);
    }
}
