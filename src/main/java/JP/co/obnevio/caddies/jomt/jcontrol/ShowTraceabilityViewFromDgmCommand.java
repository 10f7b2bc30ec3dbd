/*
 * Supplies the element for the traceability view from the diagram selection: the model of the
 * first selected presentation in the current diagram view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

/**
 * 図の上で選択した要素（要求など）の要求分析マップを表示するアクションクラス。
 */
public class ShowTraceabilityViewFromDgmCommand extends ShowTraceabilityViewCommand {

    /**
     * 図で選択されている最初の要素のモデルを返却する。
     * @return 選択要素（図で何も選択されていなければ null）
     */
    @Override
    protected UModelElement selectElement() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // With no current diagram view, the selection counts as empty, so null is returned.
        UPresentation[] selected = view == null ? new UPresentation[0] : view.getSelectedPresentations();
        return selected.length == 0 ? null : selected[0].getModel();
    }
}
