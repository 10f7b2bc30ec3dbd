/*
 * Lets a project comparison run as a Runnable: run passes the command to the CommandManager, and
 * the accessor is kept with it.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.CompareProjectCommand;

/**
 * Runs the comparison of ProjectAccessor.easyCompare through the command manager.
 */
class ProjectCompareTask implements Runnable {
    final ProjectAccessorImpl accessor;
    final CompareProjectCommand command;

    ProjectCompareTask(ProjectAccessorImpl accessor, CompareProjectCommand command) {
        this.accessor = accessor;
        this.command = command;
    }

    public void run() {
        CommandManager.getInstance().run(command);
    }
}
