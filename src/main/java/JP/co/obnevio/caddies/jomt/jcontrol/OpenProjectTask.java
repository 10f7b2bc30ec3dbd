/*
 * Runnable that calls openProject(false) on its command, the counterpart of the flagged task.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * プロジェクトオープンタスク
 */
class OpenProjectTask implements Runnable {

    final OpenPrjCommand command;

    OpenProjectTask(OpenPrjCommand cmd) {
        this.command = cmd;
    }

    @Override
    public void run() {
        command.openProject(false);
    }
}
