package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.SystemInitializer;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;

import java.lang.reflect.InvocationTargetException;

/**
 * Starts the engine for JudeOpenAPI.run: without a GUI only settings, context and commands are
 * set up; with one the whole program starts as from its own main.
 */
class StartTask implements Runnable {
    final JudeOpenAPI api;

    StartTask(JudeOpenAPI api) {
        this.api = api;
    }

    public void run() {
        // Without a GUI no window is built.
        if (AppContext.isNoGui()) {
            SystemInitializer.getInstance().initialize();
            // The views' context (options, main frame without a window) that the commands reach.
            AppContext.viewManager = new ViewManager();
        } else {
            try {
                // Returns once startup has handed its work to other threads.
                Jude.main(new String[0]);
            } catch (InterruptedException e) {
                // The interrupt flag is restored; startup may then be incomplete.
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                // The cause is thrown, not the invocation wrapper.
                throw new IllegalStateException("The program could not start.", e.getCause());
            }
        }
    }
}
