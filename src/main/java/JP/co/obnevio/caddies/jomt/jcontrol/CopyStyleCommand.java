/*
 * Remembers the style map of the single selected presentation in the current diagram view, in a
 * static field that other classes of the package read.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.StyleTarget;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.util.HashMap;
import java.util.Map;

import unnamed.BaseCommand;

/**
 * 選択した図要素のスタイル(フォント、色など)を覚えるコマンドです(diagramview.popupmenu.copy_style.action)。
 * 覚えたスタイルは PasteStyleCommand が貼り付けます。
 */
public class CopyStyleCommand extends BaseCommand {

    /** 覚えたスタイル(スタイルキーと値) */
    static Map<Object, Object> copiedStyle;

    @Override
    public void execute() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        Object[] selected = view == null ? new Object[0] : view.getSelectedModels();
        // Requires exactly one selected model whose presentation is a StyleTarget; in any other
        // case, including no view, the previous copiedStyle is kept.
        if (selected.length == 1 && selected[0] instanceof ModelRef
                && ((ModelRef) selected[0]).getPresentation() instanceof StyleTarget) {
            // A new HashMap, so later changes to the map the presentation returned do not alter
            // the copied style; the values themselves are shared.
            copiedStyle = new HashMap<Object, Object>(
                    ((StyleTarget) ((ModelRef) selected[0]).getPresentation()).getStyleMap());
        }
    }
}
