package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * An instance of a node, which may hold the instances deployed on it.
 */
public class NodeInstancePresentation extends ContainerInstancePresentation implements INodeInstancePresentation {

    /**
     * Kept fixed so that serialized presentations of this class stay readable.
     */
    static final long serialVersionUID = 5552561416151299808L;
}
