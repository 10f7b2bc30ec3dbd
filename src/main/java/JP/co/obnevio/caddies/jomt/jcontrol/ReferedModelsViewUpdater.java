package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * 参照プロジェクトを取り込んだ後、イベントスレッドでプロジェクトの選択とビューを新しくするタスクです。
 */
class ReferedModelsViewUpdater implements Runnable {

    final UpdateReferedModelsCommand command;

    final Project project;

    ReferedModelsViewUpdater(UpdateReferedModelsCommand command, Project project) {
        this.command = command;
        this.project = project;
    }

    @Override
    public void run() {
        // This runs before the window check, so a run without views still selects the project. The
        // project is used without a null check.
        AppContext.SelectionAccess.setProject(project);
        if (AppContext.viewManager != null) {
            // the merge's SelectionHelper.initStore took the view manager off the store's listeners
            // (CreateProjectViewCommand put it there), so the views would no longer follow the model
            project.doc.addListener(AppContext.viewManager);
            AppContext.viewManager.getProjectView().setProject(project);
            AppContext.viewManager.refreshViews();
        }
    }
}
