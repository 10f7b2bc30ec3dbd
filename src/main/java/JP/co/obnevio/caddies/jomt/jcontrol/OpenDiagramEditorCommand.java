/*
 * Routes a diagram to the editor that fits it. Matrix diagrams and model element tables are handed
 * through executeCommand to OpenMatrixEditorCommand and OpenRequirementTableEditorCommand. Any
 * other diagram is matched by identity against the view manager's diagram views: the first match
 * is selected and activated; otherwise the view manager opens a new view from the DiagramViewInfo.
 * The resulting view is kept for callers such as OpenModelFromPrjCommand, which read it after
 * running this command.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Iterator;

import unnamed.BaseCommand;
import unnamed.CoordinateConverter;

/**
 * 図を図エディタで開くコマンドです。<br>
 * その図のビューが既に開いていれば前面に出し、無ければビューマネージャに新しいビューを開かせます。
 * 画面の無い実行では何もしません。
 */
public class OpenDiagramEditorCommand extends BaseCommand {

    /** 開く図と座標変換 */
    private DiagramViewInfo viewInfo;

    /** 開いた（または前面に出した）ビュー */
    private DiagramView openedView;

    public void setDiagramViewInfo(DiagramViewInfo info) {
        this.viewInfo = info;
    }

    /**
     * 開く図を、等倍の座標変換で設定します。
     *
     * @param diagram 図
     */
    public void setDiagram(UDiagram diagram) {
        // Replaces any info given earlier through setDiagramViewInfo.
        this.viewInfo = new DiagramViewInfo(diagram, new CoordinateConverter());
    }

    /**
     * Stays null when execute returned early and on the matrix and table paths, which return
     * before the field is set.
     */
    public DiagramView getOpenedView() {
        return openedView;
    }

    @Override
    public void execute() {
        // Without info, a view manager or a screen, execute returns without setting an end state.
        if (viewInfo == null || AppContext.viewManager == null || AppContext.isHeadless()) {
            return;
        }
        UDiagram diagram = viewInfo.getDiagram();
        // a matrix and a requirement table open in their own editors
        if (diagram instanceof UMatrixDiagram) {
            OpenMatrixEditorCommand matrix = new OpenMatrixEditorCommand();
            matrix.setMatrixDiagram((UMatrixDiagram) diagram);
            executeCommand(matrix);
            return;
        } else if (diagram instanceof UModelElementTable) {
            OpenRequirementTableEditorCommand table = new OpenRequirementTableEditorCommand();
            table.setTable((UModelElementTable) diagram);
            executeCommand(table);
            return;
        }
        // The comparison is by identity, and the first view showing the diagram wins.
        for (Iterator i = AppContext.viewManager.getDiagramViews().iterator(); i.hasNext();) {
            DiagramView view = (DiagramView) i.next();
            if (view.getDiagram() == diagram) {
                AppContext.viewManager.selectView(view);
                view.activate();
                openedView = view;
                return;
            }
        }
        // Reached only when no open view shows the diagram.
        openedView = AppContext.viewManager.openDiagramView(viewInfo);
    }
}
