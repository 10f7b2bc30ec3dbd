/*
 * Runs UpdateReferedModelsCommand on every path that ReferModelUtil reports, then records the
 * outcome in three flags that callers read after execute returns.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;

import unnamed.BaseCommand;

/**
 * 参照プロジェクト（読み取り専用のモデル）を取り込み直すコマンドです。<br>
 * 参照プロジェクトがあるか（{@link #isReadOnly()}）、取り込み直したか（{@link #isModified()}）、
 * その結果プロジェクトの保存が要るか（{@link #isSaveNeeded()}）を返します。モーダルなら呼び出した
 * スレッドで、そうでなければ画面を止めずに取り込みます。
 */
public class UpdateReadOnlyCommand extends BaseCommand {

    private boolean modal = true;

    private boolean silent;

    private boolean readOnly;

    private boolean modified;

    private boolean saveNeeded;

    public void setModal(boolean flag) {
        modal = flag;
    }

    public void setSilent(boolean flag) {
        silent = flag;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isSaveNeeded() {
        return saveNeeded;
    }

    @Override
    public void execute() {
        Project project = AppContext.ProjectAccess.getCurrentProject();
        // With no project the paths stay null, so readOnly ends false and nothing is refreshed.
        String[] paths = project == null ? null : ReferModelUtil.getAllReferedFilePaths();
        readOnly = paths != null && paths.length > 0;
        if (!readOnly) {
            return;
        }
        UpdateReferedModelsCommand update = new UpdateReferedModelsCommand();
        update.setReferencePaths(paths);
        // A silent run turns off the inner command's interaction with the user.
        update.setInteractive(!silent);
        // A modal run passes mode 1 to executeCommand; otherwise mode 2 is passed.
        executeCommand(update, modal ? 1 : 2);
        modified = update.isSucceeded();
        // A save is needed only when the refresh succeeded and the document is marked modified.
        saveNeeded = modified && project.doc.isModified();
        // The end state is 0 after a successful refresh and 1 otherwise; the early return leaves
        // it unset.
        setEndState(modified ? 0 : 1);
    }
}
