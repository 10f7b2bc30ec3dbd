/*
 * A Runnable that holds a command so it can be run later; run hands the command to the
 * CommandManager singleton.
 */
package unnamed;

/**
 * ProjectAccessorImpl のコマンドを、待ち合わせ付きで CommandManager に実行させるタスクです。
 */
public class CommandTask implements Runnable {

    final ProjectAccessorImpl accessor;

    final BaseCommand command;

    public CommandTask(ProjectAccessorImpl accessor, BaseCommand command) {
        this.accessor = accessor;
        this.command = command;
    }

    @Override
    public void run() {
        CommandManager.getInstance().run(command);
    }
}
