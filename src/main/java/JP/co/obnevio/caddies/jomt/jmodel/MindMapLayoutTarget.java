package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A mind map that lays its topics out (the mind map diagram).
 */
public interface MindMapLayoutTarget {
    /**
     * Lays out the topics of the map; MindMapModelUtil.layout calls it.
     */
    void startLayout();
}
