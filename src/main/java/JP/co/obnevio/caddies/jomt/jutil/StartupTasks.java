package JP.co.obnevio.caddies.jomt.jutil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Tasks that the window setup leaves for the moment the main window is shown: first the tasks,
 * then the late tasks, each on the event thread.
 */
public class StartupTasks {

    private static final List<Runnable> tasks = new ArrayList<Runnable>();
    private static final List<Runnable> lateTasks = new ArrayList<Runnable>();

    private StartupTasks() {
    }

    public static synchronized void addTask(Runnable task) {
        tasks.add(task);
    }

    public static synchronized void addLateTask(Runnable task) {
        lateTasks.add(task);
    }

    /** Runs the queued tasks once (called when the main window is up). */
    public static synchronized void runAll() {
        // Copying and clearing under the lock queues each task only once, even if runAll is called
        // again.
        final List<Runnable> all = new ArrayList<Runnable>(tasks);
        all.addAll(lateTasks);
        tasks.clear();
        lateTasks.clear();
        for (Runnable task : all) {
            // invokeLater keeps the order, so all tasks run before all late tasks.
            SwingUtilities.invokeLater(task);
        }
    }
}
