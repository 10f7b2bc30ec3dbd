package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Iterator;
import java.util.List;


/**
 * A component: a classifier box that may hold the instances and components drawn inside it.
 */
public class ComponentPresentation extends ClassifierPresentation implements IComponentPresentation {

    static final long serialVersionUID = 2219226686814097775L;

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
