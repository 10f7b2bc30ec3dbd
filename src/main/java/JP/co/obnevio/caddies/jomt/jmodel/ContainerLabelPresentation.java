/*
 * Keeps the presentations nested inside a labelled shape. addSubElement adds each element once,
 * marks this changed and makes this the element's container. storeState saves a copy of the list
 * under "subElements", and restoreState reads it back. clone gives the copy an empty list, so the
 * copy and the original never share children.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A labelled rectangle that holds the presentations drawn inside it (a frame, a package, a
 * classifier); the list is part of its recorded state.
 */
public abstract class ContainerLabelPresentation extends LabelPresentation implements ContainerPresentation {

    static final long serialVersionUID = 4211835693047166311L;

    /**
     * getAllSubElements hands out this live list, so edits made through it skip setChanged.
     */
    protected List subElements = new ArrayList(0);

    public void addSubElement(IJomtPresentation element) {
        if (!subElements.contains(element)) {
            // A duplicate add leaves both the list and the change flag untouched.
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
        // A copy is stored, so later adds and removes do not alter the recorded state.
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
        ContainerLabelPresentation cloned = (ContainerLabelPresentation) super.clone();
        cloned.subElements = new ArrayList(0);
        return cloned;
    }
}
