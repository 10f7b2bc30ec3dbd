/*
 * Creates a constraint whose target is the model in the property view's current model tab, handing
 * that model to the base class's execute through resolveTarget.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * ダイアグラム（モデル・パッケージ）から制約を生成するコントロールクラスです。
 * 
 */
public class CreateConstraintFromDgmCommand extends CreateConstraintCommand {

    @Override
    protected UModelElement resolveTarget() {
        return currentDiagramModel();
    }

    /**
     * 現在のモデルから、図のモデル（モデル・パッケージ）を取得します。<br>
     * 
     * @return UModelElement 現在のモデル
     */
    protected UModelElement currentDiagramModel() {
        // The target is re-read from the currently selected tab each time this is called.
        return AppContext.viewManager.getMainFrame().getWorkspace()
                .getPropertyView().getCurrentModelTab()
                .getModel();
    }
}
