/*
 * Redraws every view after a referenced-project import has changed the model. It runs only when a
 * view manager exists and the captured project is still the current one.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * 参照プロジェクトの取り込みでモデルが変わった後、イベントスレッドですべてのビューを描き直すタスクです。
 */
class ReferedModelsViewRefresher implements Runnable {

    final UpdateReferedModelsCommand command;

    final Project project;

    ReferedModelsViewRefresher(UpdateReferedModelsCommand command, Project project) {
        this.command = command;
        this.project = project;
    }

    @Override
    public void run() {
        // This is an identity check, so a project switched in the meantime leaves the views alone.
        if (AppContext.viewManager != null && AppContext.ProjectAccess.getCurrentProject() == project) {
            AppContext.viewManager.refreshViews();
        }
    }
}
