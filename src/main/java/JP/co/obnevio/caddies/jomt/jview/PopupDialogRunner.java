/*
 * Wraps the arguments of one message dialog in a Runnable whose run shows it through
 * MessageDialog.showDialog, so the dialog can be handed to TaskRunner. showPopupDialog queues the
 * work and returns at once, while showPopupDialogAndWait blocks until the dialog call has finished
 * and logs, rather than rethrows, a failure or an interruption.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jutil.TaskRunner;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;



import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ポップアップダイアログを表示するためのランナーを表すクラス。
 */
public class PopupDialogRunner implements Runnable {

    // ロガー
    private static final Logger log = LoggerFactory.getLogger(PopupDialogRunner.class);

    /**
     * メッセージ文字列。
     */
    private String message;

    /**
     * タイトル文字列。
     */
    private String title;

    /**
     * メッセージのタイプ。
     */
    private int messageType;

    /**
     * 親コンポーネント。
     */
    private Component parent;

    /**
     * ランナーを生成する。
     *
     * @param parent 親コンポーネント
     * @param message メッセージ
     * @param title タイトル
     * @param messageType メッセージタイプ
     */
    public PopupDialogRunner(Component parent, String message, String title, int messageType) {
        this.message = message;
        this.title = title;
        this.messageType = messageType;
        this.parent = parent;
    }

    /**
     * Uses the values captured by the constructor; no method changes them afterwards.
     */
    @Override
    public void run() {
        MessageDialog.showDialog(parent, message, title, messageType);
    }

    public static void showPopupDialog(Component parent, String message, String title, int messageType) {
        TaskRunner.invokeLater(new PopupDialogRunner(parent, message, title, messageType));
    }

    /**
     * ポップアップダイアログ表示タスクを実行し、終了を待つ。
     *
     * @param parent 親コンポーネント
     * @param message メッセージ
     * @param title タイトル
     * @param messageType メッセージタイプ
     */
    public static void showPopupDialogAndWait(Component parent, String message, String title, int messageType) {
        // ダイアログ表示を追加
        PopupDialogRunner runner = new PopupDialogRunner(parent, message, title, messageType);
        // The caller waits here until run has returned; a failure inside run or an interrupt of
        // the waiting thread is logged, and the method then returns normally.
        try {
            TaskRunner.invokeAndWait(runner);
        } catch (InvocationTargetException e) {
            log.error("error has occurred when opening popup dialog.", e); //$NON-NLS-1$
        } catch (InterruptedException e) {
            log.error("interupted", e); //$NON-NLS-1$
        }
    }
}
