package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A row of the merge dialog: one difference found by the conflict detector between the open
 * project (the base) and the project imported into it (the incoming one), with the user's choice.
 * Merge takes the incoming side, keep leaves the base as it is; the choice is handed on to the
 * detector's conflict as whether it is applied.
 */
public class ConflictElement {
    public static final String KIND_CLASS = "class";
    public static final String KIND_PACKAGE = "package";
    public static final String KIND_DIAGRAM = "diagram";
    public static final String KIND_OTHER = "other";

    private final MergeConflict conflict;
    private final Object base;
    private final Object incoming;
    private Object incomingCopy;
    private boolean merge;
    private boolean fixed;
    private boolean resolved;
    private boolean autoResolved;

    public ConflictElement(MergeConflict conflict, Object base, Object incoming) {
        this.conflict = conflict;
        this.base = base;
        this.incoming = incoming;
        // A row without a detector conflict starts as merge; otherwise it starts from the
        // conflict's applied flag, and setMerge writes that same value back.
        setMerge(conflict == null || conflict.isApplied());
    }

    /** The detector's conflict this row stands for (null for a row made without one). */
    public MergeConflict getConflict() {
        return conflict;
    }

    public Object getBase() {
        return base;
    }

    public Object getIncoming() {
        return incoming;
    }

    /** KIND_PACKAGE, KIND_CLASS or KIND_DIAGRAM after the element of either side, else KIND_OTHER. */
    public String getKind() {
        // When both sides are present, the base element decides the kind.
        Object element = base != null ? base : incoming;
        // Packages are tested before classifiers, so an element that is both counts as
        // KIND_PACKAGE.
        if (element instanceof UPackage) {
            return KIND_PACKAGE;
        }
        if (element instanceof UClassifier) {
            return KIND_CLASS;
        }
        return element instanceof UDiagram ? KIND_DIAGRAM : KIND_OTHER;
    }

    public boolean isMerge() {
        return merge;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
        // This keeps the detector's conflict in step with the row; a row without one only holds
        // the flag.
        if (conflict != null) {
            conflict.setApplied(merge);
        }
    }

    /** @return true while the row still waits for a decision */
    public boolean isConflict() {
        return !resolved;
    }

    public boolean isResolved() {
        return resolved;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    /** @return true when the user fixed the choice, so automatic resolution leaves it alone */
    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public boolean isAutoResolved() {
        return autoResolved;
    }

    public void setAutoResolved(boolean autoResolved) {
        this.autoResolved = autoResolved;
    }

    public Object getIncomingCopy() {
        return incomingCopy;
    }

    public void setIncomingCopy(Object incomingCopy) {
        this.incomingCopy = incomingCopy;
    }

    /** Takes the choice for this row: resolved, merged or kept, and the rows of the same elements alike. */
    public void applyChoice(boolean merge, List conflicts) {
        setMerge(merge);
        setResolved(true);
        updateRelated(conflicts);
    }

    /** Gives the rows about the same base or incoming element this row's choice. */
    public void updateRelated(List conflicts) {
        for (Iterator it = conflicts.iterator(); it.hasNext();) {
            Object other = it.next();
            // The list may hold other objects, and they are skipped here.
            if (other == this || !(other instanceof ConflictElement)) {
                continue;
            }
            ConflictElement row = (ConflictElement) other;
            // Rows are matched by identity, not equals, so only rows holding the very same object
            // are related. A null side never matches.
            if ((base != null && row.base == base) || (incoming != null && row.incoming == incoming)) {
                // Only the choice and resolution state are copied; isFixed of the other row is
                // left as it was.
                row.setMerge(merge);
                row.setResolved(resolved);
                row.setAutoResolved(autoResolved);
            }
        }
    }

    /**
     * The open rows a choice for all applies to: to merge, those with an incoming side; to keep,
     * those with a base side.
     */
    public static List collectTargets(List conflicts, boolean merge) {
        List targets = new ArrayList();
        for (Iterator it = conflicts.iterator(); it.hasNext();) {
            // Unlike updateRelated, this method needs every entry to be a ConflictElement; any
            // other object throws ClassCastException.
            ConflictElement row = (ConflictElement) it.next();
            // Resolved and fixed rows are skipped. A row with no incoming side is never a target
            // of merge-all, and a row with no base side is never a target of keep-all.
            if (row.isConflict() && !row.isFixed()
                    && (merge ? row.getIncoming() != null : row.getBase() != null)) {
                targets.add(row);
            }
        }
        return targets;
    }
}
