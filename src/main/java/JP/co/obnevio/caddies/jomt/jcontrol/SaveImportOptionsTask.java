/*
 * Runnable whose run method calls AppContext.ViewList.save() and nothing else; the
 * ImportXMICommand passed in is kept in the command field.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * XMI の読み込みに使った設定を、読み込みの後に設定ファイルへ保存するタスクです。
 */
class SaveImportOptionsTask implements Runnable {

    final ImportXMICommand command;

    SaveImportOptionsTask(ImportXMICommand command) {
        this.command = command;
    }

    @Override
    public void run() {
        AppContext.ViewList.save();
    }
}
