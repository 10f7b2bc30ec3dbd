/*
 * Runs a command's work while showing how far it has got. On the event thread, when progress is
 * enabled and there is a screen, the work runs on a worker thread. Meanwhile a modeless dialog is
 * refreshed from inputPath by a Swing timer, and a secondary loop keeps the event thread
 * dispatching until the worker ends. In any other case the work runs at once on the calling
 * thread. Completion tasks are queued until the work ends and then handed to the event thread; the
 * flag finished is shared by both threads.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.ProgressReporter;
import JP.co.obnevio.caddies.jomt.jview.ProjectView;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * 経過を示しながら長い処理をするコマンドの基底クラスです。<br>
 * 処理は {@link #inputPath} に経過（0〜100）とメッセージを書きます。画面があれば、処理を別スレッドで
 * 走らせる間、経過を示す窓を出し、終わったら閉じます。終わった後に走らせる作業を
 * {@link #addCompletionTask(Runnable)} で加えられます。
 */
public class ProgressCommand extends BaseCommand {

    /** 経過とメッセージ */
    protected ProgressReporter inputPath = new ProgressReporter();

    /** 処理が終わったかどうか */
    public boolean finished;

    /**
     * Tasks added before the work ends; runToEnd empties this list once the work is over.
     */
    private final List<Runnable> completionTasks = new ArrayList<Runnable>();

    @Override
    public void start() {
        // Reset before the work starts, so that tasks added during this run are queued and not run
        // at once.
        finished = false;
        // Without a dialog the work runs on the calling thread, and start returns only when it is
        // done.
        if (!isProgressEnabled() || GraphicsEnvironment.isHeadless() || !EventQueue.isDispatchThread()) {
            runToEnd();
            return;
        }
        JProgressBar bar = new JProgressBar(0, 100);
        JLabel message = new JLabel(" ");
        // titled as the command's menu entry reads
        String title = ProjectView.getMenuResource().getString(getCommandName() + ".label");
        JDialog dialog = new JDialog((java.awt.Frame) null, title == null ? getCommandName() : title, false);
        dialog.getContentPane().add(message, BorderLayout.NORTH);
        dialog.getContentPane().add(bar, BorderLayout.CENTER);
        ((javax.swing.JComponent) dialog.getContentPane()).setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        dialog.setSize(420, 100);
        dialog.setLocationRelativeTo(null);
        // Every 100 ms the event thread copies the worker's progress and message into the bar and
        // the label.
        Timer timer = new Timer(100, e -> {
            bar.setValue(inputPath.getValue());
            message.setText(inputPath.getMessage() == null ? " " : inputPath.getMessage());
        });
        timer.start();
        dialog.setVisible(true);
        // enter blocks this method but keeps dispatching events, so the timer and repaints keep
        // running while the worker works.
        SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        // A one-element array lets the worker's lambda pass its exception back to this thread.
        RuntimeException[] failure = new RuntimeException[1];
        Thread worker = new Thread(() -> {
            try {
                runToEnd();
            } catch (RuntimeException e) {
                failure[0] = e;
            } finally {
                // exit runs in finally, so the loop also ends when the work fails; without it,
                // enter would never return.
                loop.exit();
            }
        }, "progress-" + getCommandName());
        worker.start();
        loop.enter();
        timer.stop();
        // The dialog is closed only when auto-closing is on, nothing was thrown and the end state
        // is 0. Otherwise it stays open and shows the final value and message.
        if (isAutoCloseProgressAfterFinishSucessfully() && failure[0] == null && getEndState() == 0) {
            dialog.dispose();
        } else {
            bar.setValue(inputPath.getValue());
            message.setText(inputPath.getMessage());
        }
        // The worker's exception is thrown again on the calling thread, after the dialog has been
        // dealt with.
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /**
     * finished is set and the queued tasks run in finally, so they also run when the work throws.
     * The list is copied and cleared first, so a task runs no more than once.
     */
    private void runToEnd() {
        try {
            super.start();
        } finally {
            finished = true;
            List<Runnable> tasks = new ArrayList<Runnable>(completionTasks);
            completionTasks.clear();
            for (Runnable task : tasks) {
                runTask(task);
            }
        }
    }

    /**
     * 処理が終わった後に走らせる作業を加えます。もう終わっていれば、すぐに走らせます。
     *
     * @param task 作業
     */
    public void addCompletionTask(Runnable task) {
        // After the work has ended, a new task runs straight away instead of waiting in a list
        // that is no longer read.
        if (finished) {
            runTask(task);
        } else {
            completionTasks.add(task);
        }
    }

    /**
     * Called from the worker, a task is posted to the event thread and runs there later, never on
     * the worker.
     */
    private static void runTask(Runnable task) {
        if (GraphicsEnvironment.isHeadless() || EventQueue.isDispatchThread()) {
            task.run();
        } else {
            EventQueue.invokeLater(task);
        }
    }

    /** @return 経過を示す窓を出すなら true */
    protected boolean isProgressEnabled() {
        return true;
    }

    /** @return うまく終わったら窓を自動で閉じるなら true */
    public boolean isAutoCloseProgressAfterFinishSucessfully() {
        return true;
    }
}
