/*
 * Opens an editor for each diagram selected in the project view. execute reads the selection from
 * the project view context, stores the current project's EntityStore in es, and passes the
 * selection to openSelectedModels. openSelectedModels keeps only elements still held in that store
 * and hands each one to openDiagram. openDiagram sends matrix diagrams, element tables and other
 * diagrams to their own open command, and each command is run through executeCommand. Any
 * exception during the run is shown in a dialog instead of propagating.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewContext;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import unnamed.BaseCommand;
import unnamed.CoordinateConverter;

/**
 * 図を開くコマンド。プロジェクトビューから呼び出される。
 */
public class OpenDiagramsFromPrjCommand extends BaseCommand {

    /**
     * Assigned by execute just before openSelectedModels runs, and read there, so
     * openSelectedModels depends on execute having set it first.
     */
    private EntityStore es = null;

    /**
     * コンストラクタ。
     */
    public OpenDiagramsFromPrjCommand() {
    }

    /**
     * コマンドを実行する。
     */
    @Override
    public void execute() {
        try {
            ProjectViewContext vc =
                AppContext.viewManager.getProjectViewContext();
            Object[] selected = vc.getSelectedModels();
            // A null selection ends the command before the project store is read.
            if (selected == null) {
                return;
            }
            es = AppContext.ProjectAccess.getCurrentProject().doc;
            openSelectedModels(selected);
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }

    /**
     * 選択された各要素に対して処理を行う。
     *
     * @param selected  選択モデルの配列
     */
    private void openSelectedModels(Object[] selected) {
        for (int i = 0; i < selected.length; i++) {
            // Each selected entry is cast to ModelRef, so an entry of another type throws
            // ClassCastException, which execute catches and reports.
            ModelRef ref = (ModelRef) selected[i];
            UElement element = ref.getElement();
            // Elements that the current project's store does not contain are skipped without any
            // message.
            if (es.contains(element)) {
                openDiagram(element);
            }
        }
    }

    /**
     * 図を開く。
     *
     * @param element  UML 要素
     */
    protected void openDiagram(UElement element) {
        // Elements that are not diagrams are ignored, so a mixed selection opens only its
        // diagrams.
        if (!(element instanceof UDiagram)) {
            return;
        }
        UDiagram dgm = (UDiagram) element;
        // The matrix and table subtypes are tested before the fallback, so the generic editor
        // receives only the remaining UDiagram kinds.
        if (dgm instanceof UMatrixDiagram) {
            openMatrixDiagram(dgm);
        } else if (dgm instanceof UModelElementTable) {
            openRequirementTable(dgm);
        } else {
            openDiagramEditor(dgm);
        }
    }

    private void openMatrixDiagram(UDiagram dgm) {
        UMatrixDiagram mdgm = (UMatrixDiagram) dgm;
        OpenMatrixEditorCommand cmd2 = new OpenMatrixEditorCommand();
        cmd2.setMatrixDiagram(mdgm);
        executeCommand(cmd2);
    }

    private void openRequirementTable(UDiagram dgm) {
        UModelElementTable table = (UModelElementTable) dgm;
        OpenRequirementTableEditorCommand cmd2 =
            new OpenRequirementTableEditorCommand();
        cmd2.setTable(table);
        executeCommand(cmd2);
    }

    private void openDiagramEditor(UDiagram dgm) {
        OpenDiagramEditorCommand cmd2 =
            new OpenDiagramEditorCommand();
        // The view info pairs the diagram with a newly created CoordinateConverter for the editor.
        DiagramViewInfo diagramViewInfo =
            new DiagramViewInfo(dgm, new CoordinateConverter());
        cmd2.setDiagramViewInfo(diagramViewInfo);
        executeCommand(cmd2);
    }

}
