/*
 * Closes a project in a fixed order: an optional save prompt, closing every editor, removing the
 * project, releasing the file lock, then emptying the store and marking it unmodified.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import javax.swing.JOptionPane;

import unnamed.BaseCommand;

/**
 * プロジェクトを閉じるコマンドです。<br>
 * 変更があれば保存するかを尋ね（setShowConfirm(false) なら尋ねない）、図エディタをすべて閉じて、
 * プロジェクトを現在のプロジェクトから外し、ストアを空にします。
 * 保存に失敗したか取り消された場合は閉じずに、終了状態 1 で終わります。
 */
public class ClosePrjCommand extends BaseCommand {

    /** 閉じるプロジェクト（null なら現在のプロジェクト） */
    private Project project;

    /** 変更の保存を尋ねるかどうか */
    private boolean showConfirm = true;

    public void setProject(Project project) {
        this.project = project;
    }

    public void setShowConfirm(boolean flag) {
        showConfirm = flag;
    }

    @Override
    public void execute() {
        if (project == null) {
            // Falls back to the current project only when none was set; with neither, the command
            // does nothing.
            project = AppContext.ProjectAccess.getCurrentProject();
        }
        if (project == null) {
            return;
        }
        // The prompt appears only when all these hold, including an interactive GUI run and
        // unsaved changes; otherwise the close goes ahead without asking.
        if (showConfirm && interactive && !AppContext.isHeadless() && !AppContext.isNoGui() && project.doc.isModified()) {
            int answer = MessageDialogs.getNoticeStatus("app", "ask_save_file.message");
            if (answer == JOptionPane.YES_OPTION) {
                SavePrjSeqCommand save = new SavePrjSeqCommand();
                executeCommand(save);
                // A failed save leaves the project open with end state 1.
                if (!save.getSucceeded()) {
                    setEndState(1);
                    return;
                }
            } else if (answer != JOptionPane.NO_OPTION) {
                setEndState(1);
                return;
            }
        }
        if (!AppContext.isHeadless() && AppContext.viewManager != null) {
            CloseAllDiagramEditorCommand closeEditors = new CloseAllDiagramEditorCommand();
            closeEditors.setArgumentString(CloseAllDiagramEditorCommand.CLOSE_ALL);
            executeCommand(closeEditors);
        }
        AppContext.ProjectAccess.removeProject(project);
        // The project file's lock, taken on open or save, is given up with the project.
        JP.co.obnevio.caddies.jomt.jutil.ProjectLockManager.getInstance().releaseLock();
        // Marked unmodified after clearing, so the emptied store ends up unchanged whatever clear
        // left.
        project.doc.clear();
        project.doc.setModified(false);
    }
}
