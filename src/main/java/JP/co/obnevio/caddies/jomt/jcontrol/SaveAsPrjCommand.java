/*
 * Saves the current project under a path the user picks or one set beforehand, then points the
 * application at the saved file. execute clears the selection, commits any open edit and loops
 * through resolveSaveFile and the document's saveAs until the written file exists. resolveSaveFile
 * asks showSaveDialog for a file only when the file field is empty, adds an extension with
 * appendExtension, asks about overwriting and takes the project lock. The fileFilter field carries
 * the dialog's filter over to appendExtension, and errorMessage and the end state report the
 * outcome to the caller. start can freeze the menu actions and the editor around the run.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.SaveFailedException;
import JP.co.obnevio.caddies.golf.util.GolfUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.ExtensionFileFilter;
import JP.co.obnevio.caddies.jomt.jutil.ProjectFileFilter;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ProjectLockManager;
import JP.co.obnevio.caddies.jomt.jview.FileChooser;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ProjectFileChooser;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;
import JP.co.obnevio.caddies.jomt.license.LayoutUtil;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.filechooser.FileFilter;

import unnamed.BaseCommand;
import unnamed.ComponentHolderWithFrame;
import unnamed.NamedAction;

/**
 * 名前をつけて保存コマンド
 *
 */
public class SaveAsPrjCommand extends BaseCommand {
    /**
     * 上書き確認を行う
     */
    private boolean confirmOverwrite = true;

    /**
     * 保存ファイル
     */
    private File file;

    /**
     * ファイルフィルタ。
     */
    private ExtensionFileFilter fileFilter;

    /**
     * エラーメッセージ
     */
    private String errorMessage = "";

    /**
     * プログレスバーを表示するか
     */
    private boolean showProgress;

    /**
     * 保存ファイル設定
     *
     * @param file 保存ファイル。
     */
    public void setFile(File file) {
        // A file set here, or through setArgumentString, is used by the first pass of
        // resolveSaveFile without showing a dialog; it is cleared whenever the user must choose
        // again.
        this.file = file;
    }

    /**
     * オーバーライトを確認するか
     *
     * @param confirmOverwrite オーバーライトを確認するか
     */
    public void setConfirmOverwrite(boolean confirmOverwrite) {
        // When false, resolveSaveFile uses an existing target file without asking.
        this.confirmOverwrite = confirmOverwrite;
    }

    /**
     * 引数の設定
     *
     * @param arg 引数文字列
     */
    @Override
    public void setArgumentString(String arg) {
        // The argument is taken as the target path as given; an extension is still added later if
        // it ends in none of the project extensions.
        file = new File(arg);
    }

    /**
     * @return String エラーメッセージ
     */
    public String getErrorMessage() {
        // After a failure this holds a message key such as "tell_save_fail.message", or the
        // message text of an unexpected throwable; it keeps its initial empty value while no
        // failure sets it.
        return errorMessage;
    }

    /**
     * Actions and the editor are frozen only when progress is shown and the run is not from the
     * console; afterwards exactly the collected actions are enabled again, so an action that was
     * already disabled stays disabled.
     */
    @Override
    public void start() {
        if (showProgress) {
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
     * Snapshots the actions of the action manager that are enabled at this moment; start
     * re-enables exactly this list after the run.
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

    /**
     * 実行
     */
    @Override
    public void execute() {
        // Clearing the selection here is paired with restoreSelection after a successful save and
        // with endUpdate in the finally block.
        AppContext.SelectionAccess.clearSelection();
        try {
            // 作業用ノードの解除
            ViewItem item = AppContext.viewManager.getCurrentItem();
            if (item != null) {
                // Commits an in-progress edit in the current view so that it becomes part of the
                // saved model.
                item.commitEditing();
            }
            // プロジェクト取得
            Project prj = AppContext.ProjectAccess.getCurrentProject();
            if (prj == null) {
                return;
            }
            // With an invalid user license the command stops before any file is chosen;
            // errorMessage is left unchanged and the finally block still runs endUpdate.
            if (LayoutUtil.getInstance().isInvalidUserLicense()) {
                // ユーザーライセンスのチェック
                MessageDialogs.showErrorDialog("app", "incorrect_user_license.message");
                return;
            }
            // 圧縮保存を行うか
            boolean compress = AppContext.ViewList.getBoolean("file.compress_save");
            // Both settings are stored statically on EntityStore, so they also apply to any later
            // save until changed.
            EntityStore.setCompressSave(compress);
            // バックアップファイルを作成するか
            boolean backup = AppContext.ViewList.getBoolean("file.create_backup_file_project_file");
            EntityStore.setCreateBackup(backup);

            // プロジェクトのファイルパス
            String fPath = "no_title";
            if (prj.doc.getFilePath() != null) {
                fPath = prj.doc.getFilePath();
            }
            // fPath is the project's current file path, or "no_title" when it has none. It is
            // offered in the dialog and passed as the old path to the API path update below.
            prj.doc.setWithProgress(showProgress);
            // 保存後にファイルが無かった場合は保存先を選び直す
            boolean retry;
            // The loop repeats only when saveAs returned normally but no file exists at the path;
            // file is reset to null so that resolveSaveFile opens the dialog again instead of
            // reusing the failed path.
            do {
                retry = false;
                // ファイルの指定
                file = resolveSaveFile(fPath);
                if (file == null) {
                    errorMessage = "tell_save_fail.message";
                    return;
                }
                try {
                    prj.doc.saveAs(file.getAbsolutePath());
                    if (!file.exists()) {
                        MessageDialogs.showErrorMessage("app", "tell_save_fail.message");
                        file = null;
                        retry = true;
                    }
                } catch (BadTransactionException bte) {
                    try {
                        prj.doc.abortTransaction();
                        prj.doc.saveAs(file.getAbsolutePath());
                        if (!file.exists()) {
                            MessageDialogs.showErrorMessage("app", "tell_save_fail.message");
                            file = null;
                            retry = true;
                        }
                    } catch (SaveFailedException sfe) {
                        prj.doc.abortTransaction();
                        MessageDialogs.showErrorDialog("app", "tell_save_fail.message");
                        errorMessage = "tell_save_fail.message";
                        return;
                    } catch (IOException ioe) {
                        prj.doc.abortTransaction();
                        // An InterruptedIOException whose message is "progress" ends the save
                        // without a dialog and leaves errorMessage untouched; any other
                        // IOException is reported as a save failure.
                        if (!(ioe instanceof InterruptedIOException) || !ioe.getMessage().equals("progress")) {
                            MessageDialogs.showErrorDialog("app", "tell_save_fail.message");
                            errorMessage = "tell_save_fail.message";
                        }
                        return;
                    } catch (Exception e) {
                        prj.doc.abortTransaction();
                        throw e;
                    }
                } catch (SaveFailedException sfe) {
                    MessageDialogs.showErrorDialog("app", "tell_save_fail.message");
                    errorMessage = "tell_save_fail.message";
                    return;
                } catch (IOException ioe) {
                    // The first attempt applies the same rule, so a "progress" interruption ends
                    // the command quietly.
                    if (!(ioe instanceof InterruptedIOException) || !ioe.getMessage().equals("progress")) {
                        MessageDialogs.showErrorDialog("app", "tell_save_fail.message");
                        errorMessage = "tell_save_fail.message";
                    }
                    return;
                }
            } while (retry);

            // Only with an API session: the session's project path is moved from the previous path
            // to the path actually saved.
            if (AppContext.ApiState.session != null) {
                // 保存前のファイルパス
                String oldFPath = fPath;
                // 保存後のファイルパス
                String newFPath = prj.doc.getFilePath();
                // For a project that was never saved, the old path passed here is the literal
                // "no_title".
                AppContext.ApiProjects.updatePath(oldFPath, newFPath);
                AppContext.ApiState.updated = true;
            }

            /** 現在のディレクトリを設定 */
            AppContext.setCurrentDirectory(file.getParent());
            // 画面を再描画する。保存時の編集状態に戻す。
            AppContext.SelectionAccess.restoreSelection();
            // プロジェクトビューのタイトル更新
            String orgTitle = AppContext.viewManager.getOriginalTitle();
            // The title is built from the document's path after saveAs, that is, the extended path
            // chosen above.
            AppContext.projectAccess.updateTitle(prj.doc.getFilePath(), orgTitle);
            // Observers of the ER model manager are notified last, once the path, directory and
            // title already reflect the new file.
            ERModelManager.getInstance().notifyObservers();
        } // OutOfMemoryError対策
        catch (Throwable e) {
            // errorMessage takes the throwable's own message, which can be null, rather than a
            // message key.
            errorMessage = e.getMessage();
            if (e instanceof java.lang.OutOfMemoryError) {
                MessageDialogs.showErrorDialog("app", "out_of_memory.message");
            } else if (e instanceof StackOverflowError) {
                MessageDialogs.showErrorDialog("app", "stack_overflow_error_saving.message");
            } else {
                MessageDialogs.showException(e);
            }
        } finally {
            // Runs on every path out of the try, including the early returns.
            AppContext.SelectionAccess.endUpdate();
        }
    }

    /**
     * ダイアログで選択されたファイルに拡張子が付いていなければ付加。
     *
     * @param fPath ファイルパス。
     * @param selected ダイアログで選択されたファイル。
     * @return 拡張子付きファイル。 / ダイアログで選択されたファイル。
     */
    private String appendExtension(String fPath, String selected) {
        // Worked case: selected "/w/model", no filter offering the JUTH extension, fPath "/w/old"
        // + FILE_EXTENTION. No project extension ends the name and the filter test fails, but
        // fPath matches, so the result is "/w/model" + FILE_EXTENTION. The suffix tests are
        // case-insensitive, so a name already ending in an upper-case extension is kept unchanged.
        String str = selected;

        // 選択ファイルに拡張子がついてない場合は拡張子をつける
        if (!(str.toLowerCase().endsWith(Project.FILE_EXTENTION)
                || str.toLowerCase().endsWith(Project.FILE_EXTENTION_ASTA)
                || str.toLowerCase().endsWith(Project.FILE_EXTENTION_JUTH))) {
            // The filter's extension map is looked up with the JUTH constant minus its first
            // character; when the last chosen filter offers that extension it wins, before the
            // project's own path is considered.
            if (fileFilter != null && fileFilter.getExtensionMap().keySet().contains(Project.FILE_EXTENTION_JUTH.substring(1))) {
                str = str + Project.FILE_EXTENTION_JUTH;
            } else if (fPath.toLowerCase().endsWith(Project.FILE_EXTENTION)) {
                str = str + Project.FILE_EXTENTION;
            } else {
                str = str + Project.FILE_EXTENTION_ASTA;
            }
        }

        return str;
    }

    /**
     * このプロジェクトを保存するファイルを選択する。
     * 保存ファイルをダイアログで選択。
     * 上書きの確認。
     * プロジェクトのロック。
     *
     * @param fPath 対象のプロジェクトファイル名。
     * @return 保存ファイル。
     */
    private File resolveSaveFile(String fPath) {
        Project prj;
        File targetFile = null;
        // 処理の結果
        setEndState(0);
        while (true) {
            // ファイルの指定
            if (file == null) {
                // The dialog opens only when no file is pending, so a path from setFile or
                // setArgumentString skips it on the first pass.
                file = showSaveDialog(fPath);
            }
            if (file == null) {
                setEndState(2);
                return null;
            }
            // 選択ファイルの書き込み権限が無い場合はエラーメッセージを表示
            if (file.exists() && !file.canWrite()) {
                // 読み取り専用ファイルです。 保存できません。
                MessageDialogs.showErrorMessage("app", "read_only.message");
                // Clearing file and continuing reopens the dialog, so the user picks again instead
                // of the save failing.
                file = null;
                continue;
            }

            prj = AppContext.ProjectAccess.getCurrentProject();
            if (prj == null) {
                // Without a current project, null is returned and the end state is left at 0.
                return null;
            }

            // ファイル名の正常性チェック
            if (!JomtUtilities.isLegalFileName(file.getName())) {
                // 指定されたファイル名が異常です。プロジェクト名に記号は使用しないでください。
                MessageDialogs.showErrorDialog("app", "tell_save_fail_illegal_file_name.message");
                // An illegal name ends the whole command with end state 1 instead of reopening the
                // dialog.
                errorMessage = "tell_save_fail_illegal_file_name.message";
                file = null;
                setEndState(1);
                return null;
            }
            // 選択ファイルに拡張子がついてない場合は拡張子をつける
            String targetName = appendExtension(fPath, file.getAbsolutePath());

            // The extended name is passed through JomtUtilities.normalizeToNFC before the File is
            // built, so the checks below and the lock use that form of the path.
            targetFile = new File(JomtUtilities.normalizeToNFC(targetName));

            // 選択ファイルの書き込み権限が無い場合はエラーメッセージを表示
            if (targetFile.exists() && !targetFile.canWrite()) {
                // 読み取り専用ファイルです。 保存できません。
                MessageDialogs.showErrorMessage("app", "read_only.message");
                file = null;
                continue;
            }

            // 同名のファイルが保存先ディレクトリに存在するとき、上書きするか確認する
            if (confirmOverwrite && targetFile.exists()) {
                // Status 0 keeps the target, 1 reopens the dialog, and 2 cancels with end state 2;
                // any other value also keeps the target.
                int status = MessageDialogs.getNoticeStatus("app", "ask_overwrite_file.message");

                if (status == 0) {
                    break;
                } else if (status == 1) {
                    file = null;
                    continue;
                } else if (status == 2) {
                    setEndState(2);
                    return null;
                }
                break;
            } else {
                break;
            }
        }
        // プロジェクトの二重起動チェック
        // 他排他ロック機能、OFFの場合はロックしない
        boolean item = false;
        // For edition code "J" the lock flag is always false; in other editions the
        // "file.lock_project_file" setting decides.
        if (! AppContext2.getEditionCode().equals("J")) {
            item = AppContext.ViewList.getBoolean("file.lock_project_file");
        }
        // Only the values 1, 2 and 3 stop the save, each with end state 1 and its own message; any
        // other value goes on.
        int state = ProjectLockManager.getInstance().tryLock(targetFile.getAbsolutePath(), item);
        // ファイルロックに失敗した場合
        if (state == 1) {
            // 他のアプリケーションによって、そのファイルは使用されています。
            setEndState(1);
            MessageDialogs.showErrorMessage("app", "tell_save_fail_due_to_file_locked.message");
            return null;
        } else if (state == 2) {
            setEndState(1);
            // 左記のファイルは書き込みできない状態です。保存することができません。
            MessageDialogs.showErrorMessage("app", "tell_save_fail_due_to_file_not_writable.message");
            return null;
        } else if (state == 3) {
            setEndState(1);
            // 左記のファイルは書き込みできない状態です。保存することができません。
            MessageDialogs.showErrorMessage("app", "tell_save_fail_due_to_file_locked_other.message");
            return null;
        }

        // プロジェクトファイルロックしたので
        // 編集可能とする
        prj.setReadOnlyMode(false);
        // execute stores this extended file in the file field, so later steps such as setting the
        // current directory use the extended path.
        return targetFile;
    }

    /**
     * 保存ファイル、保存ディレクトリをダイアログで選択。
     *
     * @param fPath プロジェクトファイルパス。
     * @return 選択されたファイル。
     */
    private File showSaveDialog(String fPath) {
        // Besides the file, this sets fileFilter, which appendExtension reads afterwards; a
        // cancelled AWT dialog returns null.
        File targetFile = null;

        // AWT のファイルダイアログを使う場合
        if (AppContext2.useNativeFileDialog()) {
            Frame frame = (Frame) AppContext.viewManager.getMainFrame().getComponent();
            FileDialog dialog = new FileDialog(frame);
            dialog.setMode(FileDialog.SAVE);
            dialog.setFilenameFilter(new ProjectFileFilter());
            dialog.setDirectory(AppContext.getCurrentDirectory());
            // 保存先にファイル名が保存順指定を表示
            if (fPath != null && !fPath.equals("") && !fPath.equals("no_title")) {
                dialog.setFile(fPath);
            } else {
                dialog.setFile(ProjectFileChooser.getDefaultFileName());
            }
            dialog.setVisible(true);
            if (dialog.getFile() == null) {
                return null;
            }
            // Directory and file name are joined by plain string concatenation of what the dialog
            // returns.
            targetFile = new File(dialog.getDirectory() + dialog.getFile());
            // The Swing chooser is built here only to read its current filter, so appendExtension
            // has a filter to consult with the native dialog as well.
            ProjectFileChooser fc = new ProjectFileChooser(new File(AppContext.getCurrentDirectory()));
            fileFilter = (ExtensionFileFilter) fc.getChooserPanel().getFileFilter();
        } else {
            ProjectFileChooser fc = new ProjectFileChooser(new File(AppContext.getCurrentDirectory()));
            fc.getChooserPanel().setDialogType(javax.swing.JFileChooser.SAVE_DIALOG);
            targetFile = fc.chooseProjectFile();
            FileFilter filter = fc.getChooserPanel().getFileFilter();
            // A filter of any other type leaves fileFilter at its previous value.
            if (filter instanceof ExtensionFileFilter) {
                fileFilter = (ExtensionFileFilter) filter;
            }
        }

        return targetFile;
    }

    /**
     * この作業がプログレス付きで動いているかどうかを設定します。
     *
     * @param showProgress プログレス付作業はtrue、それ以外はfalse。
     */
    public void setShowProgress(boolean showProgress) {
        // execute also passes this flag to the document's setWithProgress.
        this.showProgress = showProgress;
    }
}
