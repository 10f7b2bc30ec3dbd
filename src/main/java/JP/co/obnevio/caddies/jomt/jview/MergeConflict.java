package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * A difference found when a project is merged with another (the reference): the thing on the
 * left (this project) and on the right (the reference), either of which may be missing. A reverse
 * conflict is resolved toward the right side. The user sees the visible conflicts and chooses the
 * ones applied.
 */
public abstract class MergeConflict implements ConflictItem, ConflictDiagramEntry {
    /** Two elements that stand for one another. */
    public static final String KIND_PAIR = "pair";
    /** The owner of an element differs. */
    public static final String KIND_OWNERSHIP = "ownership";

    private final Object left;
    private final Object right;
    private final boolean reverse;
    /**
     * New conflicts start applied and visible; the user unchecks or hides them.
     */
    private boolean applied = true;
    private boolean visible = true;
    private MergeConflict owner;
    private List group;

    protected MergeConflict(Object left, Object right, boolean reverse) {
        this.left = left;
        this.right = right;
        this.reverse = reverse;
    }

    /** The kind of the conflict, one of the KIND_ names or the subclass's own. */
    public abstract String getKind();

    public Object getLeft() {
        return left;
    }

    public Object getRight() {
        return right;
    }

    public boolean isReverse() {
        return reverse;
    }

    /**
     * The diagram that stands after the conflict is applied: the side it is resolved toward (the
     * diagram itself, or that of a presentation); null where that side is no diagram content.
     */
    public UDiagram getOther() {
        // A reverse conflict keeps the right side, any other keeps the left one.
        Object kept = reverse ? right : left;
        if (kept instanceof UDiagram) {
            return (UDiagram) kept;
        }
        // A presentation yields its diagram; a model element or a missing side yields null.
        return kept instanceof IUPresentation ? ((IUPresentation) kept).getDiagram() : null;
    }

    public boolean isApplied() {
        return applied;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The side the conflict is about: the left one where present, else the right one. */
    public Object getTarget() {
        // Unlike getOther, this does not look at reverse.
        return left != null ? left : right;
    }

    /** Leaves the conflict out of the merge (true) or takes it in again (false). */
    public void setExcluded(boolean excluded) {
        // Excluded is only the inverse of applied; there is no separate flag.
        setApplied(!excluded);
    }

    /** The conflict this one belongs to; null for none. */
    public Object getOwner() {
        // Set as a MergeConflict but handed out as Object, as the interfaces ask.
        return owner;
    }

    public void setOwner(MergeConflict owner) {
        this.owner = owner;
    }

    /** The conflicts this one is applied with; null where none was given. */
    public List getGroup() {
        return group;
    }

    public void setGroup(List group) {
        this.group = group;
    }
}
