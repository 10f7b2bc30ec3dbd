package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * An instance that holds the instances drawn inside it (a component or node instance); the list
 * is part of its recorded state.
 */
public abstract class ContainerInstancePresentation extends InstancePresentation implements ContainerPresentation {

    static final long serialVersionUID = -3016487214436929570L;

    protected List subElements = new ArrayList(0);

    public void addSubElement(IJomtPresentation element) {
        // Adding an element already held does nothing: no change is marked and the element's
        // container is not set again.
        if (!subElements.contains(element)) {
            setChanged();
            subElements.add(element);
            element.setContainer(this);
        }
    }

    public void removeSubElement(IJomtPresentation element) {
        // Removing an element not held is ignored without marking a change.
        if (subElements.contains(element)) {
            setChanged();
            subElements.remove(element);
        }
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List getAllSubElements() {
        return subElements;
    }

    /** Adds the elements inside this one, and those inside them, to the list. */
    public List getAllSubSubElements(List list) {
        return ContainerPresentation.addSubSubElements(this, list);
    }

    public void storeState(Hashtable state) {
        // A copy is stored, so later adds and removes do not alter the recorded state. Restore
        // copies again for the same reason.
        state.put("subElements", new ArrayList(subElements));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        // A state without the key keeps the current list.
        if (state.get("subElements") != null) {
            subElements = new ArrayList((List) state.get("subElements"));
        }
        super.restoreState(state);
    }

    public Object clone() {
        ContainerInstancePresentation cloned = (ContainerInstancePresentation) super.clone();
        // A clone starts empty instead of sharing the original's list, so adding to one never
        // changes the other.
        cloned.subElements = new ArrayList(0);
        return cloned;
    }
}
