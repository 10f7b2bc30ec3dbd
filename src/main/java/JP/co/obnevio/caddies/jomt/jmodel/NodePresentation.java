package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Iterator;
import java.util.List;


/**
 * A node: a three-dimensional box that may hold the components and instances deployed on it.
 */
public class NodePresentation extends ClassifierPresentation implements INodePresentation {

    static final long serialVersionUID = 1331896118947887305L;

    /** Adds the elements inside this one, and those inside them, to the list. */
    public List getAllSubSubElements(List list) {
        for (Iterator it = getAllSubElements().iterator(); it.hasNext();) {
            Object e = it.next();
            if (!list.contains(e)) {
                list.add(e);
                if (e instanceof IComponentPresentation) {
                    ((IComponentPresentation) e).getAllSubSubElements(list);
                } else if (e instanceof INodePresentation) {
                    ((INodePresentation) e).getAllSubSubElements(list);
                } else if (e instanceof IComponentInstancePresentation) {
                    ((IComponentInstancePresentation) e).getAllSubSubElements(list);
                } else if (e instanceof INodeInstancePresentation) {
                    ((INodeInstancePresentation) e).getAllSubSubElements(list);
                }
            }
        }
        return list;
    }
}
