/*
 * Adds a region to the single composite state selected in the current diagram view, leaving the
 * check and the change itself to subclasses through canAddRegion and addRegion. execute returns
 * quietly when there is no view, when the selection is not exactly one composite state
 * presentation, or when the subclass refuses. Otherwise addRegion runs inside a transaction of the
 * current project's store when useTransaction is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import unnamed.BaseCommand;

/**
 * 選択されたコンポジット状態にリージョンを追加するコマンドの基底です。<br>
 * 追加できるか（canAddRegion）と追加の仕方（addRegion）はサブクラスが決めます。
 */
public abstract class AddRegionCommand extends BaseCommand {

    @Override
    public void execute() {
        DiagramView view = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        UPresentation[] selected = view.getSelectedPresentations();
        if (selected == null || selected.length != 1 || !(selected[0] instanceof ICompositeStatePresentation)) {
            return;
        }
        ICompositeStatePresentation state = (ICompositeStatePresentation) selected[0];
        if (!canAddRegion(state)) {
            return;
        }
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        try {
            if (useTransaction) doc.beginTransaction();
            addRegion(state);
            if (useTransaction) doc.commitTransaction();
        } catch (Exception e) {
            if (useTransaction) doc.abortTransaction();
            MessageDialogs.showException(e);
        }
    }

    protected abstract boolean canAddRegion(ICompositeStatePresentation presentation);

    protected abstract void addRegion(ICompositeStatePresentation presentation);
}
