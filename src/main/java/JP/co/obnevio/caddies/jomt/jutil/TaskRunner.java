package JP.co.obnevio.caddies.jomt.jutil;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Runs tasks on the event thread, which is where the model and the views are changed.
 */
public class TaskRunner {

    private TaskRunner() {
    }

    /** Runs the task later on the event thread. */
    public static void invokeLater(Runnable task) {
        SwingUtilities.invokeLater(task);
    }

    /**
     * Runs the task on the event thread and waits for it (at once when called there); returns the
     * value of a ResultTask, else null.
     */
    public static Object invokeAndWait(Runnable task) throws InterruptedException, InvocationTargetException {
        // On the event thread SwingUtilities.invokeAndWait would throw an Error, so the task runs
        // directly and its failures are wrapped as invokeAndWait wraps them.
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                task.run();
            } catch (RuntimeException | Error e) {
                throw new InvocationTargetException(e);
            }
        } else {
            SwingUtilities.invokeAndWait(task);
        }
        // A ResultTask's value is read after it has run, on either path.
        return task instanceof ResultTask ? ((ResultTask) task).getResult() : null;
    }
}
