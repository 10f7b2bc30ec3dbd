package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.SystemInitializer;

/**
 * Makes the program usable as a library: a ProjectAccessor created outside the running program
 * starts the engine once, without a GUI. Inside the running program (plugins) only the use of
 * the accessor is recorded.
 */
public class LibraryInitializer {
    private static boolean initialized;

    public void initialize() {
        // Locked on the class so two accessors created at once start the engine only once.
        synchronized (LibraryInitializer.class) {
            // Recorded before the checks, so accessor use is noted even inside the running
            // program.
            AppContext.useProjectAccessor = true;
            if (initialized || AppContext.isActive()) {
                return;
            }
            // The GUI is turned off before the engine starts.
            AppContext.setGuiEnabled(false);
            SystemInitializer.getInstance().initialize();
            AppContext.setActive(true);
            initialized = true;
        }
    }
}
