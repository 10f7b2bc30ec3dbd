/*
 * Runnable that, when run, resets the view manager held by AppContext; it is built with an
 * OpenPrjCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;


/**
 * プロジェクト状態タスク。
 */
class ProjectStateTask implements Runnable {

    final OpenPrjCommand command;

    ProjectStateTask(OpenPrjCommand cmd) {
        this.command = cmd;
    }

    @Override
    public void run() {
        AppContext.viewManager.reset();
    }
}
