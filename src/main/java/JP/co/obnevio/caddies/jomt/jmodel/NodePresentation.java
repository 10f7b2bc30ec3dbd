package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;


/**
 * A node: a three-dimensional box that may hold the components and instances deployed on it.
 */
public class NodePresentation extends ClassifierPresentation implements INodePresentation {

    static final long serialVersionUID = 1331896118947887305L;

    /** Adds the elements inside this one, and those inside them, to the list. */
    public List getAllSubSubElements(List list) {
        // Uses the same walk as containers; the list passed in is the one that gets filled.
        return ContainerPresentation.addSubSubElements(this, list);
    }
}
