/*
 * Looks for the first MatrixView whose model is this very diagram and selects it; otherwise a new
 * MatrixView is added. OpenDiagramEditorCommand delegates matrix diagrams here.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;

import java.util.Iterator;

import unnamed.BaseCommand;

/**
 * マトリクスダイアグラムをマトリクスエディタで開くコマンドです。<br>
 * そのマトリクスのビューが既に開いていれば前面に出し、無ければ新しいビューを開きます。
 * 画面の無い実行では何もしません。
 */
public class OpenMatrixEditorCommand extends BaseCommand {

    /** 開くマトリクス */
    private UMatrixDiagram diagram;

    public void setMatrixDiagram(UMatrixDiagram diagram) {
        this.diagram = diagram;
    }

    @Override
    public void execute() {
        // None of these early exits sets an end state.
        if (diagram == null || AppContext.viewManager == null || AppContext.isHeadless()) {
            return;
        }
        for (Iterator i = AppContext.viewManager.getViews().iterator(); i.hasNext();) {
            ViewItem item = (ViewItem) i.next();
            // The type test keeps a different kind of view on the same object from being taken for
            // the matrix editor.
            if (item instanceof MatrixView && item.getModel() == diagram) {
                AppContext.viewManager.selectView(item);
                return;
            }
        }
        AppContext.viewManager.addView(new MatrixView(diagram));
    }
}
