/*
 * Overwrites the current project at its existing path, provided the project is not in read-only
 * mode and its file can be locked. execute checks those conditions first, then sets the
 * compression and backup options and saves the API session if one exists. It then saves the
 * document, retrying once after aborting a failed transaction. A save failure sets end state 1 and
 * shows a dialog, yet the selection is still restored and the title updated afterwards. When
 * withProgress is true, start freezes the enabled actions and the editor around the run, and
 * execute leaves the selection alone.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.SaveFailedException;
import JP.co.obnevio.caddies.golf.util.GolfUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.ProjectLockManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.license.LayoutUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BaseCommand;
import unnamed.NamedAction;

/**
 * プロジェクトをファイルに保存する。
 *
 *
 * @see JP.co.obnevio.caddies.jomt.jcontrol.SaveAsPrjCommand
 */
public class SavePrjCommand extends BaseCommand {
    /** プログレス付作業(true) */
    private boolean withProgress;

    /**
     * After super.start returns, only the actions that were enabled before the run are enabled
     * again.
     */
    @Override
    public void start() {
        if (withProgress) {
            if (GolfUtilities.isConsoleAccess()) {
                //コンソールからのアクセスの場合はメニュー等のｽﾚｯﾄﾞｾｰﾌﾃｨチェックをしない
                super.start();
            } else {
                List entryList = collectEnabledEntries();
                setEntriesEnabled(entryList, false);
                setEditingEnabled(false);
                super.start();
                setEntriesEnabled(entryList, true);
                setEditingEnabled(true);
            }
        } else {
            super.start();
        }

    }

    /**
     * Snapshots the currently enabled actions of the action manager for start to restore.
     */
    private List collectEnabledEntries() {
        List entryList = new ArrayList();
        Map entries = AppContext.viewManager.getActionManager().getActions();
        for (Object key : entries.keySet()) {
            NamedAction action = (NamedAction) entries.get(key);
            if (action.isEnabled()) {
                entryList.add(action);
            }
        }
        return entryList;
    }

    private void setEntriesEnabled(List entries, boolean enabled) {
        for (Object entry : entries) {
            NamedAction action = (NamedAction) entry;
            action.setEnabled(enabled);
        }
    }

    private void setEditingEnabled(boolean enabled) {
        AppContext.viewManager.getEditor().setEditable(enabled);
    }

    @Override
    public void execute() {
        // プロジェクト取得

    	Project prj = AppContext.ProjectAccess.getCurrentProject();
        // With no project, the command returns without changing the end state.
        if (prj == null) {
            return;
        }
        // 読取専用モードの場合
        if (prj.isReadOnlyMode()) {
            // 読み取り専用モードです。　保存できません。
            setEndState(1);
            // A project in read-only mode is refused with end state 1 before any lock is tried.
            MessageDialogs.showErrorDialog("app",
                    "tell_save_fail_due_to_read_only_mode.message");
            return;
        }
        // プロジェクトの二重起動チェック
        // 他排他ロック機能、OFFの場合はロックしない
        boolean item = false;
        if (! AppContext2.getEditionCode().equals("J")) {
            item = AppContext.ViewList.getBoolean("file.lock_project_file");
        }

        // The lock is requested on the project's current file path; in edition "J" the flag is
        // false, otherwise the "file.lock_project_file" setting is used.
        int state = ProjectLockManager.getInstance().tryLock(prj.doc.getFilePath(),
                item);
        // ファイルロックに失敗した場合
        if (state == 1) {
            // Here states 1 and 2 show the same not-writable message, while 3 shows the
            // locked-by-other message; any other value continues with the save.
            setEndState(1);
            // 左記のファイルは書き込みできない状態です。保存することができません。
            MessageDialogs.showErrorMessage("app",
                    "tell_save_fail_due_to_file_not_writable.message");
            return;
        } else if (state == 2) {
            setEndState(1);
            // 左記のファイルは書き込みできない状態です。保存することができません。
            MessageDialogs.showErrorMessage("app",
                    "tell_save_fail_due_to_file_not_writable.message");
            return;
        } else if (state == 3) {
            setEndState(1);
            // 左記のファイルは書き込みできない状態です。保存することができません。
            MessageDialogs.showErrorMessage("app",
                    "tell_save_fail_due_to_file_locked_other.message");
            return;
        }
        // プログレスバー付の場合は選択範囲を解除しない
        if (!withProgress) {
            // Paired with endUpdate in the finally block; with a progress bar both calls are
            // skipped, so the selection stays as it was.
            AppContext.SelectionAccess.clearSelection();
        }

        // 圧縮保存を行うか
        boolean compress = AppContext.ViewList.getBoolean("file.compress_save");
        EntityStore.setCompressSave(compress);
        // バックアップファイルを作成するか
        boolean backup = AppContext.ViewList.getBoolean("file.create_backup_file_project_file");
        EntityStore.setCreateBackup(backup);

        try {
            // プロジェクトを保存
            try {
                // apmode保存
                if (AppContext.ApiState.session != null) {
                    // The API session is saved before the license check, so it is saved even when
                    // that check then stops the local save.
                    AppContext.ApiProjects.save();
                }

                if (AppContext.viewManager != null && AppContext.viewManager.getProjectView() != null) {
                	// The main frame becomes the document's parent component only when a project
                	// view exists; without a view manager this step is skipped.
                	prj.doc.setParentComponent(AppContext.viewManager.getMainFrame().getComponent());
                }
                if (LayoutUtil.getInstance().isInvalidUserLicense()) {
                    // ユーザーライセンスのチェック
                    MessageDialogs.showErrorDialog("app",
                            "incorrect_user_license.message");
                    // This return skips restoreSelection and the title update and leaves the end
                    // state unchanged, but the finally block still runs.
                    return;
                }

                prj.doc.setWithProgress(withProgress);
                // save writes to the path the document already has; nothing in this command picks
                // a file.
                prj.doc.save();
            } catch (BadTransactionException bte) {
                try {
                    // After a BadTransactionException the transaction is aborted and the save is
                    // tried once more; errors of that second try are reported the same way,
                    // without a further abort.
                    prj.doc.abortTransaction();
                    prj.doc.save();
                } catch (SaveFailedException sfe) {
                    setEndState(1);
                    MessageDialogs.showErrorDialog("app",
                            "tell_save_fail.message");
                } catch (IOException ioe) {
                    setEndState(1);
                    // End state 1 is set even when the "progress" interruption suppresses the
                    // dialog, so an interrupted progress save counts as failed.
                    if (!(ioe instanceof InterruptedIOException) || !ioe.getMessage().equals("progress")) {
                        MessageDialogs.showErrorDialog("app",
                                "tell_save_fail.message");
                    }
                }
            } catch (SaveFailedException sfe) {
                setEndState(1);
                MessageDialogs.showErrorDialog("app", "tell_save_fail.message");
            } catch (IOException ioe) {
                setEndState(1);
                if (!(ioe instanceof InterruptedIOException) || !ioe.getMessage().equals("progress")) {
                    MessageDialogs.showErrorDialog("app",
                            "tell_save_fail.message");
                }
            }

            // 画面を再描画する。保存時の編集状態に戻す。
            AppContext.SelectionAccess.restoreSelection();
            // プロジェクトビューのタイトル更新
            String orgTitle = AppContext.viewManager == null ? null : AppContext.viewManager.getOriginalTitle();
            // Reached after a handled save failure as well; orgTitle is null when there is no view
            // manager.
            AppContext.projectAccess.updateTitle(prj.doc.getFilePath(), orgTitle);
        }
        // OutOfMemoryError対策
        catch (Throwable e) {
            // Any throwable that escapes, Errors included, sets end state 1; OutOfMemoryError and
            // StackOverflowError get dedicated messages.
            setEndState(1);
            if (e instanceof java.lang.OutOfMemoryError) {
                MessageDialogs.showErrorDialog("app",
                        "out_of_memory.message");
            } else if (e instanceof StackOverflowError) {
                MessageDialogs.showErrorDialog("app",
                        "stack_overflow_error_saving.message");
            } else {
                MessageDialogs.showException(e);
            }
        } finally {
            // プログレスバー付の場合は選択範囲を解除しない
            if (!withProgress) {
                AppContext.SelectionAccess.endUpdate();
            }
        }
    }

    /**
     * @param withProgress The withProgress を設定します。
     */
    public void setWithProgress(boolean withProgress) {
        this.withProgress = withProgress;
    }

}
