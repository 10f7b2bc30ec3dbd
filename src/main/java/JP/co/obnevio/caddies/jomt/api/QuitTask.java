package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.jomt.jcontrol.ClosePrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.SystemInitializer;

import java.awt.Frame;

import unnamed.CommandManager;

/**
 * Ends the engine for JudeOpenAPI.quit: closes the open project without saving it, disposes the
 * windows and resets the system, so that run may start it again.
 */
class QuitTask implements Runnable {
    final JudeOpenAPI api;

    QuitTask(JudeOpenAPI api) {
        this.api = api;
    }

    public void run() {
        Project project = AppContext.projectAccess.getCurrentProject();
        if (project != null) {
            ClosePrjCommand command = new ClosePrjCommand();
            command.setProject(project);
            // No confirmation, so unsaved changes are dropped.
            command.setShowConfirm(false);
            CommandManager.getInstance().run(command);
        }
        // The API's store reference is cleared before the system is reset.
        EntityStoreAccessor.doc = null;
        // Disposes every frame the application made, not only the main window.
        for (Frame frame : Frame.getFrames()) {
            frame.dispose();
        }
        // Reset last, after the windows are gone, so that run can start the engine again.
        SystemInitializer.getInstance().reset();
    }
}
