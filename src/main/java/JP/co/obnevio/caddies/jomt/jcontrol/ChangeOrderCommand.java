package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseCommand;

/**
 * Puts elements next to a sibling in the order of their namespace's owned elements (the order
 * the structure tree shows), before the target or after it.
 * <p>
 * Only elements of the target's namespace move; the others are ignored. Without a target, a
 * namespace or elements of it the command ends with state 1 and changes nothing.
 */
public class ChangeOrderCommand extends BaseCommand {

    private UModelElement target;

    private UModelElement[] elements;

    private boolean after;

    public void setTarget(UModelElement target) {
        this.target = target;
    }

    public void setElements(UModelElement[] elements) {
        this.elements = elements;
    }

    /** Puts the elements after the target instead of before it. */
    public void setAfter(boolean after) {
        this.after = after;
    }

    @Override
    public void execute() {
        UNamespace namespace = target == null ? null : target.getNamespace();
        if (namespace == null || elements == null) {
            setEndState(1);
            return;
        }
        List<UModelElement> moving = new ArrayList<>();
        for (UModelElement e : elements) {
            // Nulls, the target itself, elements of other namespaces and duplicates are dropped;
            // the rest keep their given order.
            if (e != null && e != target && e.getNamespace() == namespace && !moving.contains(e)) {
                moving.add(e);
            }
        }
        if (moving.isEmpty()) {
            setEndState(1);
            return;
        }
        List<UModelElement> order = new ArrayList<>();
        // The target stays in this list, because it never moves.
        for (Object o : namespace.getOwnedElements()) {
            if (!moving.contains(o)) {
                order.add((UModelElement) o);
            }
        }
        // With owned elements [a,b,c,d], target b and moving [d], order is [a,b,c]; before gives
        // at 1 and [a,d,b,c], after gives at 2 and [a,b,d,c].
        int at = order.indexOf(target) + (after ? 1 : 0);
        order.addAll(at, moving);

        // Without an open project, the current store is used.
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject() != null
                ? AppContext.ProjectAccess.getCurrentProject().doc : EntityStore.getCurrentStore();
        ModelTransaction.runNested(this, doc, () -> {
            EntityStore.recordChange(namespace);
            // Re-adding from the first changed position on keeps the rest of the order.
            List<Object> current = new ArrayList<>(namespace.getOwnedElements());
            // With current [a,b,c,d] and new [a,d,b,c], first is 1: b, c and d are removed and
            // added again as d, b, c, and a is not touched.
            int first = 0;
            while (first < current.size() && first < order.size() && current.get(first) == order.get(first)) {
                first++;
            }
            // All are removed before any is added again, so each one lands at the end in the new
            // order.
            for (UModelElement e : order.subList(first, order.size())) {
                EntityStore.recordChange(e);
                namespace.removeOwnedElement(e);
            }
            for (UModelElement e : order.subList(first, order.size())) {
                namespace.addOwnedElement(e);
            }
        });
    }

    /** The elements that were given, for the tree to select them again. */
    public List<UModelElement> getElements() {
        // A fixed-size view of the given array, not a copy.
        return elements == null ? new ArrayList<>() : Arrays.asList(elements);
    }
}
