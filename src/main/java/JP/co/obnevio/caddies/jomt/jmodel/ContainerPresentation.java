package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Iterator;
import java.util.List;

/**
 * A presentation that holds others drawn inside it (a package, a classifier with parts, a node).
 */
public interface ContainerPresentation {
    void addSubElement(IJomtPresentation element);

    void removeSubElement(IJomtPresentation element);

    List getAllSubElements();

    /**
     * Adds the elements inside the container, and those inside the components, nodes and their
     * instances among them, to the list, each once.
     */
    static List addSubSubElements(ContainerPresentation container, List list) {
        // The list is both the result and the record of elements already visited. An element
        // already in it is neither added nor searched again, so an element reached twice appears
        // once.
        for (Iterator it = container.getAllSubElements().iterator(); it.hasNext();) {
            Object e = it.next();
            if (!list.contains(e)) {
                list.add(e);
                // Only components, nodes and their instances are searched further. Any other
                // element among the sub elements adds only itself.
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
