/*
 * Runnable that calls the command's openProject with true; OpenProjectTask passes false.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * OpenProjectFlaggedTask.java
 */
class OpenProjectFlaggedTask implements Runnable {

    final OpenPrjCommand command;

    OpenProjectFlaggedTask(OpenPrjCommand cmd) {
        this.command = cmd;
    }

    @Override
    public void run() {
        command.openProject(true);
    }
}
