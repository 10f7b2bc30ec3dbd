/*
 * Runnable that, when run, sets the application-wide mode state held in AppContext to inactive.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

class CreateRelationModeResetTask implements Runnable {
    final CreateRelationMode mode;

    CreateRelationModeResetTask(CreateRelationMode mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        AppContext.modeState.setActive(false);
    }
}
