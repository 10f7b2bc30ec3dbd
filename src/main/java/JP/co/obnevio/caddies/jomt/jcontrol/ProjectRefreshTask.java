/*
 * Redraws the project tree and all open views after reference model information is cleared. It
 * does this only when a view manager exists and the held project is still the current one.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * 参照モデルの情報を消した後に、プロジェクトツリーと開いているビューを描き直すタスクです。
 * （プロジェクトが今も開いているものである時だけ）
 */
class ProjectRefreshTask implements Runnable {

    final ClearReferenceModelInformationCommand command;

    final Project project;

    ProjectRefreshTask(ClearReferenceModelInformationCommand command, Project project) {
        this.command = command;
        this.project = project;
    }

    @Override
    public void run() {
        // The check compares identity, so a project closed or replaced since the task was queued
        // is skipped.
        if (AppContext.viewManager == null || project == null
                || project != AppContext.ProjectAccess.getCurrentProject()) {
            return;
        }
        AppContext.viewManager.getProjectView().setProject(project);
        AppContext.viewManager.getProjectView().refreshView();
        AppContext.viewManager.refreshViews();
    }
}
