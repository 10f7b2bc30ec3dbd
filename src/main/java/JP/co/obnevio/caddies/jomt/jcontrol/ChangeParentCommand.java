package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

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

    /** The new parent. */
    protected UModelElement newParent;

    private UModelElement[] elements;

    private EntityStore store;

    /** The new parent; a namespace (package, model, classifier ...). */
    public void setParent(UModelElement element) {
        this.newParent = element;
    }

    public UModelElement getParent() {
        return newParent;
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
        // Ends with state 1, before any transaction is opened.
        if (!acceptsChildren(newParent) || elements == null || elements.length == 0) {
            setEndState(1);
            return;
        }
        EntityStore doc = store;
        if (doc == null) {
            doc = AppContext.ProjectAccess.getCurrentProject() != null
                    ? AppContext.ProjectAccess.getCurrentProject().doc : EntityStore.getCurrentStore();
        }
        // A transaction is opened only when none is open yet; inside a caller's transaction, the
        // caller commits or aborts.
        boolean own = useTransaction && doc != null && !doc.isInTransaction();
        try {
            if (own) {
                doc.beginTransaction();
            }
            // Set before any wrapper is fetched, so that the wrappers below belong to this store.
            SimpleUmlUtil.setEntityStore(doc);
            // When no element can move, the end state is 1 even though nothing failed.
            int moved = 0;
            for (UModelElement element : elements) {
                // Each element is judged after the earlier ones have moved, so one moved under an
                // earlier one is checked against its new place.
                if (canMove(element)) {
                    changeParent(getCurrentParent(element), element, SimpleUmlUtil.getSimpleUml(element));
                    moved++;
                }
            }
            if (own) {
                doc.commitTransaction();
            }
            setEndState(moved > 0 ? 0 : 1);
        } catch (RuntimeException e) {
            // Aborted only if the store is still in the transaction; the exception is thrown again
            // either way.
            if (own && doc.isInTransaction()) {
                doc.abortTransaction();
            }
            throw e;
        }
    }

    /** Whether the element may move under the parent. */
    protected boolean canMove(UModelElement element) {
        if (element == null || element == newParent || getCurrentParent(element) == newParent) {
            return false;
        }
        // Walks up from the new parent. If the element is found, the move would make it its own
        // ancestor, so moving package A under A::B is refused.
        for (UModelElement p = newParent; p != null; p = p.getNamespace()) {
            if (p == element) {
                return false;
            }
        }
        return true;
    }

    /** The element's parent so far: its namespace (subclasses may know other parents). */
    protected UModelElement getCurrentParent(UModelElement element) {
        return element.getNamespace();
    }

    /** Whether the parent can take the elements: a namespace (subclasses may accept more). */
    protected boolean acceptsChildren(UModelElement parent) {
        return parent instanceof UNamespace;
    }

    /**
     * Moves one element from its old parent under {@link #newParent}.
     *
     * @param oldParent the element's parent so far
     * @param element the element
     * @param simpleUml the element's SimpleUml wrapper (of the store the command works on)
     */
    protected void changeParent(UModelElement oldParent, UModelElement element, SimpleUml simpleUml) {
        // When the given wrapper is not a SimpleModelElement, a new one is built on the current
        // store.
        SimpleModelElement simple = simpleUml instanceof SimpleModelElement
                ? (SimpleModelElement) simpleUml : new SimpleModelElement(EntityStore.getCurrentStore());
        // The cast needs a namespace; a subclass that accepts other parents must override this
        // method.
        simple.setNamespace((UNamespace) newParent, element);
    }
}
