/*
 * Creates a constraint on the element shown in the property view's current model tab, and adds the
 * new constraint to that tab when it is a constraint tab. The tab is looked up again after
 * creation instead of being kept from the target lookup.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.AbstractModelTab;
import unnamed.ConstraintTab;

/**
 * プロパティ・ビューから制約を生成するコントロールクラスです。
 * 
 */
public class CreateConstraintFromPropViewCommand extends CreateConstraintCommand {

    @Override
    protected UModelElement resolveTarget() {
        return currentModelElement();
    }

    /**
     * 現在のモデルから、対象となるModelElementを取得します。<br>
     * 
     * @return UModelElement 対象モデル要素
     */
    protected UModelElement currentModelElement() {
        // The target is taken from whichever tab is selected at the moment of the call.
        return currentModelTab().getModel();
    }

    /**
     * 現在のモデルタブを取得します。<br>
     * 
     * @return 現在のモデルタブ
     */
    private AbstractModelTab currentModelTab() {
        return AppContext.viewManager.getMainFrame().getWorkspace().getPropertyView().getCurrentModelTab();
    }

    /**
     * 制約生成後の処理を行います。<br>
     */
    @Override
    protected void onConstraintCreated(UConstraint constraint) {
        AbstractModelTab modelTab = currentModelTab();
        // For any other kind of tab the view is left as it is, though the constraint already
        // exists in the model.
        if (!(modelTab instanceof ConstraintTab)) return;
        ((ConstraintTab) modelTab).addConstraint(constraint);
    }
}
