package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import unnamed.BaseCommand;

/**
 * Base class for commands that set the visibility of presentations using a
 * visible flag.
 * 
 *
 */

public abstract class SetVisibleCommand extends BaseCommand {

    /**
     * The presentations to change; the current selection when null.
     */
    protected IUPresentation[] presentations = null;

    /**
     * The default visible value is true.
     */
    protected boolean visible = true;

    /**
     * A flag to indicate whether the value should be set.
     */
    protected boolean visibleSet = false;

    /**
     * The presentations must be set through this method.
     * @param presArray
     *            presArray a <code>IUPresentation[]</code> value
     */
    public void setPresentations(IUPresentation[] presArray) {
        presentations = presArray;
    }

    /**
     * The visible must be set through this method.
     * @param vis
     *            vis a <code>boolean</code> value
     */
    public void setVisible(boolean vis) {
        // Giving a value also sets visibleSet, which switches execute from toggling each
        // presentation to forcing this value.
        visible = vis;
        visibleSet = true;
    }

    /**
     * Set the visible status from a "true" or "false" argument.
     */
    @Override
    public void setArgumentString(String iUPresentationString) {
        // Set the visible status.
        if (iUPresentationString != null
                && iUPresentationString.equalsIgnoreCase("true")) {
            setVisible(true);
        }
        if (iUPresentationString != null
                && iUPresentationString.equalsIgnoreCase("false")) {
            setVisible(false);
        }
    }

    /**
     * Executes the command by applying the visible state on the selected
     * presentations.
     */
    @Override
    public void execute() {
        EntityStore doc = AppContext.projectAccess.getCurrentProject().doc;

        try {
            // With no presentations given, the current view's selection is stored in the field and
            // reused by later executions of this object.
            if (presentations == null) {
                DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                if (view != null) {
                    presentations = view.getSelectedPresentations();
                }
            }
            // A null array always stops here. An empty array stops unless isEmptySelectionAllowed
            // returns true; otherwise applyToPresentations simply loops zero times.
            if (presentations == null
                    || (!isEmptySelectionAllowed() && presentations.length == 0)) {
                return;
            }

            try {
                // afterApply runs after the changes but before the commit, so its work happens
                // inside the same open transaction.
                doc.beginTransaction();
                applyChanges();
                afterApply();
                doc.commitTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * Apply the change.
     */
    protected void applyChanges() {
        applyToPresentations();
    }

    /**
     * Apply the visible state to each applicable presentation.
     */
    protected void applyToPresentations() {
        for (int index = 0; index < presentations.length; index++) {
            if (isApplicable(presentations[index])) {
                boolean status = isVisible(presentations[index]);
                // With visibleSet, only presentations whose state differs are changed. Without it,
                // each applicable presentation is flipped on its own. Example: a selection of one
                // shown and one hidden item becomes one hidden and one shown.
                if (visibleSet) {
                    if (status != visible) {
                        applyVisible(presentations[index], visible);
                    }
                } else {
                    applyVisible(presentations[index], !status);
                }
            }
        }
    }

    protected void afterApply() {
        // do nothing on default.
    }

    /**
     * <code>isApplicable</code>.
     * 
     * @return a <code>boolean</code> value
     */
    protected boolean isApplicable(IUPresentation pres) {
        // By default every presentation is applicable; subclasses narrow this, and isVisible and
        // applyVisible only see presentations that pass.
        return true;
    }

    /**
     * <code>isVisible</code>.
     * @return a <code>boolean</code> value
     */
    protected abstract boolean isVisible(IUPresentation presentation);

    /**
     * <code>applyVisible</code>.
     * @param presentation
     *            presentation a <code>IUPresentation</code> value
     * @param visible
     *            visible a <code>boolean</code> value
     */
    abstract protected void applyVisible(IUPresentation presentation,
            boolean visible);

    /**
     * <code>isEmptySelectionAllowed</code>.
     * 
     * @return a <code>boolean</code> value
     */
    protected boolean isEmptySelectionAllowed() {
        // Default false: an empty selection ends execute without opening a transaction.
        return false;
    }
}
