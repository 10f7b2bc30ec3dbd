/*
 * Redraws all views only when the referenced-project update reports success and a view manager
 * exists; otherwise it does nothing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * 参照プロジェクトの取り込みが終わった後のタスクです。失敗していなければ、止めていた編集を
 * 描き直しで再開させます。
 */
class ReferedModelsCompletionTask implements Runnable {

    final UpdateReferedModelsCommand command;

    ReferedModelsCompletionTask(UpdateReferedModelsCommand command) {
        this.command = command;
    }

    @Override
    public void run() {
        if (command.isSucceeded() && AppContext.viewManager != null) {
            AppContext.viewManager.refreshViews();
        }
    }
}
