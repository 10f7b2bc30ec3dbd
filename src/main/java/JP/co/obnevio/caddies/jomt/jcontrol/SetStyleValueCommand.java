package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation2;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationElement;
import JP.co.obnevio.caddies.jomt.jmodel.StyleTarget;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseCommand;

/**
 * Sets one style value (the argument string: "Name%value") on the selected presentations (as the
 * views report them to AppContext.SelectionAccess), or on the presentations given by {@link #setTargets(Object[])}.
 * <p>
 * The subclasses say which style key is set ({@link #getStyleKey()}), which values are valid
 * ({@link #isValidValue(String)}, {@link #isSupportedStyle(String)}), which value means "no
 * style" ({@link #getNoneValue()}: the key is removed), which presentations take the style
 * ({@link #isApplicable(LinePresentation2, String)}, {@link #canApplyStyle(PresentationElement,
 * String)}) and when a presentation already has the value ({@link #isCurrentValue},
 * {@link #isStyleEqual}); presentations that already have it are not touched. After the change
 * the view is updated ({@link #updateView}), laid out ({@link #layoutDiagram}) and told
 * ({@link #onStyleApplied}).
 * <p>
 * An invalid value, or no presentation that takes the style, ends the command with state 1 and
 * no change. The change runs in a transaction of the current project's store (unless
 * {@link #setUseTransaction(boolean)} is false); a failure aborts it.
 */
public class SetStyleValueCommand extends BaseCommand {

    private Object[] targets;

    /**
     * Cleared at the start of each run and after a failure, so it holds only what the last
     * successful run changed.
     */
    private final List<Object> applied = new ArrayList<>();

    /** The presentations to change; the current diagram's selection when not given. */
    public void setTargets(Object[] presentations) {
        this.targets = presentations;
    }

    /** The presentations the last run changed. */
    public List<Object> getAppliedPresentations() {
        return applied;
    }

    @Override
    public void execute() {
        applied.clear();
        String value = getArgumentString();
        if (value == null || value.isEmpty()) {
            // An empty argument falls back to the default, and a null default ends the command
            // with state 1.
            value = getDefaultStyleValue();
        }
        if (value == null || !isValidStyleValue(value) || !isSupportedStyle(value)) {
            setEndState(1);
            return;
        }
        DiagramView view = AppContext.viewManager != null ? AppContext.viewManager.getCurrentDiagramView() : null;
        List<Object> candidates = new ArrayList<>();
        if (targets != null) {
            candidates.addAll(Arrays.asList(targets));
        } else {
            // The views report their selection to AppContext.SelectionAccess.
            candidates.addAll(AppContext.SelectionAccess.getSelection());
        }
        String key = getStyleKey();
        // A null style means the key is removed. With the default null none value, no value
        // matches, because value is never null here.
        String style = value.equals(getNoneValue()) ? null : value;
        List<StyleTarget> change = new ArrayList<>();
        for (Object o : candidates) {
            // Only a StyleTarget can hold styles, so anything else in the selection is skipped.
            if (!(o instanceof StyleTarget)) {
                continue;
            }
            // The line checks come first, and a line still has to pass the checks below.
            if (o instanceof LinePresentation2) {
                LinePresentation2 line = (LinePresentation2) o;
                if (!isApplicable(line, value) || isCurrentValue(line, value, style)) {
                    continue;
                }
            }
            if (o instanceof PresentationElement) {
                PresentationElement pe = (PresentationElement) o;
                if (!canApplyStyle(pe, value) || isStyleEqual(pe, key, style)) {
                    continue;
                }
            } else if (isSameStyleValue((StyleTarget) o, key, style)) {
                continue;
            }
            change.add((StyleTarget) o);
        }
        if (change.isEmpty()) {
            setEndState(1);
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject() != null
                ? AppContext.ProjectAccess.getCurrentProject().doc : EntityStore.getCurrentStore();
        // Opens a transaction only when none is open, so the command joins a caller's transaction
        // instead of nesting.
        boolean own = useTransaction && doc != null && !doc.isInTransaction();
        try {
            if (own) {
                doc.beginTransaction();
            }
            for (StyleTarget t : change) {
                // Recorded before the style map changes.
                EntityStore.recordChange(t);
                if (style == null) {
                    t.removeStyleMap(key);
                } else {
                    t.addStyleMap(key, style);
                }
                applied.add(t);
            }
            if (view != null) {
                // Layout runs inside the transaction, so its changes commit or abort together with
                // the style.
                layoutDiagram(view, applied);
            }
            if (own) {
                doc.commitTransaction();
            }
        } catch (RuntimeException e) {
            // The transaction is aborted and the exception rethrown. applied is emptied so that it
            // reports no change.
            if (own && doc.isInTransaction()) {
                doc.abortTransaction();
            }
            applied.clear();
            throw e;
        }
        // The view update and the callback run only after a successful commit.
        if (view != null) {
            updateView(view, applied);
            onStyleApplied(view, applied);
        }
    }

    /** The key of the style the command sets. */
    protected String getStyleKey() {
        return "shape";
    }

    /** The value that means "no style": the key is removed. */
    protected String getNoneValue() {
        return null;
    }

    /** The shape a presentation has when no style is set. */
    protected String getDefaultShape() {
        return null;
    }

    /** The value used when the command is given none. */
    protected String getDefaultStyleValue() {
        return getDefaultShape();
    }

    /** Whether the value is one the command sets. */
    public boolean isValidValue(String value) {
        return true;
    }

    /** Whether the style data is one the command sets (SetFontCommand's name); isValidValue by default. */
    public boolean isValidStyleValue(String value) {
        return isValidValue(value);
    }

    /** Whether the style (value) is supported by the command. */
    public boolean isSupportedStyle(String value) {
        return true;
    }

    /** Whether the line presentation takes the value. */
    public boolean isApplicable(LinePresentation2 line, String value) {
        return true;
    }

    /** Whether the style target takes the value. */
    public boolean isApplicable(StyleTarget target, String value) {
        // By default a target takes the value only if it supports the style key.
        return target.isSupportedStyleKey(getStyleKey());
    }

    /** Whether the presentation takes the value. */
    public boolean canApplyStyle(PresentationElement presentation, String value) {
        // Casts to StyleTarget. In execute, only StyleTargets reach this call.
        return isApplicable((StyleTarget) presentation, value);
    }

    /** Whether the line presentation has the style already (style is null for "none"). */
    protected boolean isCurrentValue(LinePresentation2 line, String value, String style) {
        return false;
    }

    /** Whether the presentation has the value for the key already. */
    protected boolean isStyleEqual(PresentationElement presentation, String key, String value) {
        return isSameStyleValue(presentation, key, value);
    }

    /** Whether the target's value for the key is the value (both null counts as equal). */
    protected boolean isSameStyleValue(StyleTarget target, String key, String value) {
        String current = target.getStyleMapFromKey(key);
        // Example: a null value equals a missing entry, but "curve" does not equal a missing
        // entry.
        return value == null ? current == null : value.equals(current);
    }

    /** Shows the changed presentations anew. */
    protected void updateView(DiagramView view, List list) {
        view.repaint();
    }

    /** Lays the diagram out again after the change (inside the transaction). */
    protected void layoutDiagram(DiagramView view, List list) {
    }

    /** Called after the change and the update of the view. */
    protected void onStyleApplied(DiagramView view, List list) {
    }
}
