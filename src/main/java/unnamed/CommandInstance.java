/*
 * Wraps a BaseCommand with an event and a state copied from that event. perform passes the stored
 * event to the command, then runs its start method either on a named worker thread or directly on
 * the calling thread. EntityStore's command-running flag is set only while start runs. setEvent is
 * expected before perform; otherwise a null event is passed on.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;

/**
 * CommandManager が実行する一回分のコマンドです。イベントと実行状態を持ち、
 * 状態 2 ではコマンドを別スレッドで実行し、イベントスレッドからの呼び出しなら画面の描画や進捗表示を
 * 止めずに終わりを待ちます。それ以外ではその場で実行します。どちらでも終わるまで戻りません。
 * コマンドが例外で終わったときは、現在のストア（現在のプロジェクトのストアで、トランザクションを
 * 開いたもの）に開いたままのトランザクションを中止し、モデルを実行前の状態に戻してから例外を
 * 呼び出し元に返します。
 */
public class CommandInstance {

    private final BaseCommand command;

    private CommandEvent event;

    private int state;

    public CommandInstance(BaseCommand command) {
        this.command = command;
    }

    public String getName() {
        return command.getName();
    }

    public void setEvent(CommandEvent event) {
        this.event = event;
        this.state = event.getState();
    }

    /**
     * Replaces the state copied by setEvent, so it must be called after setEvent to take effect.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * コマンドを実行します。
     */
    public void perform() {
        command.setCommandEvent(event);
        // The worker path is used only on the dispatch thread with a display; state 2 on any other
        // thread runs inline.
        if (state == 2 && EventQueue.isDispatchThread() && !GraphicsEnvironment.isHeadless()) {
            performInWorker();
        } else {
            performNow();
        }
    }

    private void performInWorker() {
        SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                performNow();
            } catch (RuntimeException | Error e) {
                failure[0] = e;
            } finally {
                loop.exit();
            }
        }, "command-" + command.getCommandName());
        worker.start();
        // Blocks here while still pumping events, until the worker's finally block calls exit.
        loop.enter();
        try {
            // join makes the worker's write to failure visible here before it is rethrown.
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] instanceof RuntimeException) {
            throw (RuntimeException) failure[0];
        }
        if (failure[0] instanceof Error) {
            throw (Error) failure[0];
        }
    }

    private void performNow() {
        EntityStore.setCommandRunning(true);
        try {
            command.start();
        } catch (RuntimeException | Error e) {
            command.setEndState(-1);
            EntityStore store = EntityStore.getCurrentStore();
            if (store != null && store.isInTransaction()) {
                store.abortTransaction();
            }
            // The caller gets the original exception after the end state is set and the
            // transaction is aborted.
            throw e;
        } finally {
            EntityStore.setCommandRunning(false);
        }
    }
}
