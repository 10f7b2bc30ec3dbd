package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;


/**
 * An instance of a node, which may hold the instances deployed on it.
 */
public class NodeInstancePresentation extends InstancePresentation implements INodeInstancePresentation, ContainerPresentation {

    static final long serialVersionUID = 5552561416151299808L;

    protected List subElements = new ArrayList(0);

    public void addSubElement(IJomtPresentation element) {
        if (!subElements.contains(element)) {
            setChanged();
            subElements.add(element);
            element.setContainer(this);
        }
    }

    public void removeSubElement(IJomtPresentation element) {
        if (subElements.contains(element)) {
            setChanged();
            subElements.remove(element);
        }
    }

    public List getAllSubElements() {
        return subElements;
    }

    public void storeState(Hashtable state) {
        state.put("subElements", new ArrayList(subElements));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        if (state.get("subElements") != null) {
            subElements = new ArrayList((List) state.get("subElements"));
        }
        super.restoreState(state);
    }

    public Object clone() {
        NodeInstancePresentation cloned = (NodeInstancePresentation) super.clone();
        cloned.subElements = new ArrayList(0);
        return cloned;
    }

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
