package JP.co.obnevio.caddies.jomt.jview;

/** The tree model of the debug view: the nodes under a root package node named after the project. */
public class DebugTreeModel extends ProjectNameUpdater {

    private static final long serialVersionUID = 1L;

    /**
     * The root node is passed to the superclass unchanged.
     */
    public DebugTreeModel(JomtTreeNode root) {
        super(root);
    }
}
