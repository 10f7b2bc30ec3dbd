/*
 * Runs ClosePrjCommand for the current project with this command's interactive setting and copies
 * its end state, so a cancelled or failed save shows as end state 1 here too.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import unnamed.BaseCommand;

/**
 * メニューやAPIから現在のプロジェクトを閉じる Seq コマンドです。ClosePrjCommand を続けて実行し、
 * その終了状態を引き継ぎます。
 */
public class ClosePrjSeqCommand extends BaseCommand {

    @Override
    public void execute() {
        if (AppContext.ProjectAccess.getCurrentProject() == null) {
            return;
        }
        ClosePrjCommand close = new ClosePrjCommand();
        close.setInteractive(interactive);
        executeCommand(close);
        setEndState(close.getEndState());
    }
}
