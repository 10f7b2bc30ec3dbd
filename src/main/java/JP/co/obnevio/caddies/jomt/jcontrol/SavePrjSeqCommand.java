/*
 * Chooses how to save the current project, runs that command as a sub-command and copies its end
 * state. A project that was never saved, whose path lacks all three project extensions, or whose
 * file exists but is not writable goes through SaveAsPrjCommand. Otherwise the open edit is
 * committed and SavePrjCommand overwrites the file. The progress bar is used only when the run is
 * not headless and the "file.save_with_progress_bar" setting is on.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ViewItem;

import java.io.File;

import unnamed.BaseCommand;

/**
 * プロジェクトをファイルに保存する。
 * @see JP.co.obnevio.caddies.jomt.jcontrol.SaveAsPrjCommand
 * @see JP.co.obnevio.caddies.jomt.jcontrol.SavePrjCommand
 */
public class SavePrjSeqCommand extends BaseCommand {

    /**
     * 保存成功/失敗フラグ
     */
    private boolean succeeded = true;

    /**
     * プログレスバー表示フラグ
     */
    private boolean useProgressBar;

    /**
     * コンストラクタ
     */
    public SavePrjSeqCommand() {
        // Off by default in a headless session; setUseProgressBar can change it before execute.
        useProgressBar = ! AppContext.isHeadless();
    }

    @Override
    public void execute() {
        EntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        File file = new File(doc.getFilePath());

        // 保存時プログレスバー表示(true:する、false:しない)
        boolean result = AppContext.ViewList.getBoolean("file.save_with_progress_bar");
        // プログレス表示判定(true:する、false:しない)
        boolean decision = useProgressBar && result;

        boolean isAstah = true;
        String fileName = doc.getFilePath();

        // This extension test is case-sensitive, unlike appendExtension in SaveAsPrjCommand, so a
        // path ending in an upper-case extension is routed to save-as.
        if (!fileName.endsWith(Project.FILE_EXTENTION)
                && !fileName.endsWith(Project.FILE_EXTENTION_JUTH)
                && !fileName.endsWith(Project.FILE_EXTENTION_ASTA)) {
            isAstah = false;
        }

        // このプロジェクトが一度も保存されていない？　または	　拡張子が指定外
        if ("no_title".equals(doc.getFilePath()) || isAstah == false) {
            // プロジェクトに名前をつけて保存
            SaveAsPrjCommand cmd = new SaveAsPrjCommand();
            cmd.setShowProgress(decision);
            // プログレスバー表示
            if (decision) {
                // The two-argument executeCommand with 2 is used whenever progress is shown; each
                // of the three sub-command branches makes the same choice.
                executeCommand(cmd, 2);
            } else {
                executeCommand(cmd);
            }
            setEndState(cmd.getEndState());

            // 保存成功/失敗判定
            succeeded = cmd.getEndState() == 0;
        } // 上書き保存の場合
        else {
            // プロジェクトの保存先の権限をチェック
            if (file.exists() && !file.canWrite()) {
                // 読み取り専用ファイルの場合は 名前をつけて保存する
                SaveAsPrjCommand cmd = new SaveAsPrjCommand();
                // プログレスバー表示
                cmd.setShowProgress(decision);
                if (decision) {
                    executeCommand(cmd, 2);
                } else {
                    executeCommand(cmd);
                }
                setEndState(cmd.getEndState());
                // 保存成功/失敗判定
                succeeded = cmd.getEndState() == 0;
            } // 保存先が書き込み可の場合
            else {
            	
                // 作業用ノードの解除
                ViewItem item = AppContext.viewManager == null ? null : AppContext.viewManager.getCurrentItem();
                if (item != null) {
                    item.commitEditing();
                }

                SavePrjCommand cmd = new SavePrjCommand();
                // プログレスバー表示
                cmd.setWithProgress(decision);

                if (decision) {
                    executeCommand(cmd, 2);
                } else {
                    executeCommand(cmd);
                }

                setEndState(cmd.getEndState());
                // 保存成功/失敗判定
                succeeded = cmd.getEndState() != 1;
            }
        }
    }

    /**
     * 保存成功/失敗フラグ取得
     * @return succeeded
     */
    public boolean getSucceeded() {
        return succeeded;
    }

    /**
     * プログレスバー表示フラグ設定
     * @param bool プログレスバー表示フラグ
     */
    public void setUseProgressBar(boolean bool) {
        useProgressBar = bool;
    }

}
