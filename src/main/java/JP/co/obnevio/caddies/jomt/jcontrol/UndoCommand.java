/*
 * Undoes one step in the current project's document, then asks the shared undo/redo updater, when
 * one is set, to refresh. It does nothing when there is no project or nothing to undo.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import unnamed.BaseCommand;

/**
 * 現在のプロジェクトの最後の編集を取り消すコマンドです(メニューの diagramview.popupmenu.undo.action)。
 */
public class UndoCommand extends BaseCommand {

    @Override
    public void execute() {
        Project project = AppContext.ProjectAccess.getCurrentProject();
        if (project == null || !project.canUndo()) {
            return;
        }
        project.doc.undo();
        if (AppContext.undoRedoUpdater != null) {
            AppContext.undoRedoUpdater.update();
        }
    }
}
