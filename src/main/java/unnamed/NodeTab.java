package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A property view tab that shows nodes: it gives the node that the property view window opens
 * (OpenNodePropertyViewCommand). No tab is one yet.
 */
public abstract class NodeTab extends AbstractModelTab {

    /**
     * A concrete tab only adds getSelectedNode, which returns null when no node is chosen.
     */
    private static final long serialVersionUID = 1L;

    /** The node chosen in the tab; null where none is. */
    public abstract UModelElement getSelectedNode();
}
