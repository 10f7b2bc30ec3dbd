/*
 * Redoes the last undone edit of the current project's store, doing nothing when there is no
 * project or nothing to redo. Afterwards it lets the undo/redo updater refresh, if one is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import unnamed.BaseCommand;

/**
 * 現在のプロジェクトの取り消した編集をやり直すコマンドです(メニューの diagramview.popupmenu.redo.action)。
 */
public class RedoCommand extends BaseCommand {

    @Override
    public void execute() {
        Project project = AppContext.ProjectAccess.getCurrentProject();
        if (project == null || !project.canRedo()) {
            return;
        }
        project.doc.redo();
        if (AppContext.undoRedoUpdater != null) {
            AppContext.undoRedoUpdater.update();
        }
    }
}
