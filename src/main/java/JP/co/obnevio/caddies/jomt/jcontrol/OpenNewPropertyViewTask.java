/*
 * Runnable whose run asks the owning command to open the property view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * プロパティビューを開くタスククラス
 */
class OpenNewPropertyViewTask implements Runnable {

    final OpenNewPropertyViewCommand command;

    OpenNewPropertyViewTask(OpenNewPropertyViewCommand cmd) {
        command = cmd;
    }

    @Override
    public void run() {
        command.openPropertyView();
    }
}
