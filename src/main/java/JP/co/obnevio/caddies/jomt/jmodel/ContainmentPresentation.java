package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Iterator;


/**
 * A containment: a line from a parent (source, drawn with a circle-plus) to a child (target), alone or bundled with the other children of the parent.
 */
public class ContainmentPresentation extends BinaryRelationPresentation implements IContainmentPresentation {

    static final long serialVersionUID = 2533043744349889860L;

    public ILabelPresentation getParentPresentation() {
        // The parent is the source end; the cast requires a label presentation.
        return (ILabelPresentation) getSourcePresentation();
    }

    public void setParentPresentation(ILabelPresentation parent) {
        setSourcePresentation(parent);
    }

    public ILabelPresentation getChildPresentation() {
        // The child is the target end; the cast requires a label presentation.
        return (ILabelPresentation) getTargetPresentation();
    }

    public void setChildPresentation(ILabelPresentation child) {
        setTargetPresentation(child);
    }

    /** The group whose circle-plus this containment shares, if any. */
    public IContainmentGroupPresentation getSharedGroup() {
        // Being a client is not enough: the group must also list this containment among its
        // elements. The first such group wins, and the result is null when there is none.
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof IContainmentGroupPresentation
                    && ((IContainmentGroupPresentation) c).getElements().contains(this)) {
                return (IContainmentGroupPresentation) c;
            }
        }
        return null;
    }

    public boolean isShared() {
        // Each call searches the clients again; nothing is cached.
        return getSharedGroup() != null;
    }
}
