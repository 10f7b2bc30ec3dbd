/*
 * Sets or toggles whether the name of each use case presentation is drawn within its oval, for the
 * given presentations or, when none are given, the current diagram view's selection. All changes
 * run in one transaction of the current project's entity store; a BadTransactionException is shown
 * and aborted, and other failures are aborted, rethrown and shown by the outer handler.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import unnamed.BaseCommand;

public class SetUseCaseNameInOvalCommand extends BaseCommand {

    /**
     * The presentations to change; the current selection when null.
     */
    protected IUPresentation[] presentations = null;

    /**
     * The value to set when forceValue is true.
     */
    protected boolean targetValue = true;

    /**
     * Whether targetValue is set instead of toggling the current value.
     */
    protected boolean forceValue = false;

    @Override
    public void execute() {
        EntityStore doc = AppContext.projectAccess.getCurrentProject().doc;

        try {
            if (presentations == null) {
                DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                if (view != null) {
                    // The selection is stored in the field, so it is still there on any later
                    // execute of the same instance.
                    presentations = view.getSelectedPresentations();
                }
            }
            if (presentations == null || presentations.length == 0) {
                return;
            }

            try {
                doc.beginTransaction();
                // Presentations that are not IUseCasePresentation are skipped. With forceValue,
                // only those differing from targetValue are written; otherwise each is inverted on
                // its own, so one inside and one outside become outside and inside.
                for (int index = 0; index < presentations.length; index++) {
                    if (presentations[index] instanceof IUseCasePresentation) {
                        IUseCasePresentation pres = (IUseCasePresentation) presentations[index];
                        boolean status = pres.isWithinOvalName();
                        if (forceValue) {
                            if (status != targetValue) {
                                pres.setWithinOvalName(targetValue);
                            }
                        } else {
                            pres.setWithinOvalName(!status);
                        }
                    }
                }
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

}
