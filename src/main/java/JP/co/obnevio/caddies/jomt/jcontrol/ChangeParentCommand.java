package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import unnamed.BaseCommand;

/**
 * Moves model elements (diagrams too) under a new parent namespace, as the structure tree's drag
 * and drop, the template import and the partial export do.
 * <p>
 * Elements that are the parent itself, that own the parent (directly or not) or that are
 * already under it are left where they are. A parent that is no namespace, or no elements, end
 * the command with state 1 and change nothing. The command runs in its own transaction of the
 * given store (by default the current project's) unless {@link #setUseTransaction(boolean)} is
 * false; a failure aborts that transaction, so the model stays as it was.
 */
public class ChangeParentCommand extends BaseCommand {

    private UModelElement parent;

    private UModelElement[] elements;

    private EntityStore store;

    /** The new parent; a namespace (package, model, classifier ...). */
    public void setParent(UModelElement element) {
        this.parent = element;
    }

    public UModelElement getParent() {
        return parent;
    }

    /** The elements to move. */
    public void setElements(UModelElement[] elements) {
        this.elements = elements;
    }

    public UModelElement[] getElements() {
        return elements;
    }

    /** The store the elements live in; the current project's when not given. */
    public void setEntityStore(EntityStore store) {
        this.store = store;
    }

    @Override
    public void execute() {
        if (!(parent instanceof UNamespace) || elements == null || elements.length == 0) {
            setEndState(1);
            return;
        }
        EntityStore doc = store;
        if (doc == null) {
            doc = AppContext.ProjectAccess.getCurrentProject() != null
                    ? AppContext.ProjectAccess.getCurrentProject().doc : EntityStore.getCurrentStore();
        }
        boolean own = useTransaction && doc != null && !doc.isInTransaction();
        try {
            if (own) {
                doc.beginTransaction();
            }
            int moved = 0;
            for (UModelElement element : elements) {
                if (canMove(element)) {
                    changeParent(element, (UNamespace) parent, doc);
                    moved++;
                }
            }
            if (own) {
                doc.commitTransaction();
            }
            setEndState(moved > 0 ? 0 : 1);
        } catch (RuntimeException e) {
            if (own && doc.isInTransaction()) {
                doc.abortTransaction();
            }
            throw e;
        }
    }

    /** Whether the element may move under the parent. */
    protected boolean canMove(UModelElement element) {
        if (element == null || element == parent || element.getNamespace() == parent) {
            return false;
        }
        for (UModelElement p = parent; p != null; p = p.getNamespace()) {
            if (p == element) {
                return false;
            }
        }
        return true;
    }

    /** Moves one element under the namespace. */
    protected void changeParent(UModelElement element, UNamespace namespace, EntityStore doc) {
        new SimpleModelElement(doc).setNamespace(namespace, element);
    }
}
