package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A path between two presentations with labels on it (see BinaryRelationPresentation).
 */
public class PathPresentation extends BinaryRelationPresentation {

    /**
     * Kept fixed so that serialized paths still deserialize after this class changes.
     */
    static final long serialVersionUID = -2839316004829446615L;
}
