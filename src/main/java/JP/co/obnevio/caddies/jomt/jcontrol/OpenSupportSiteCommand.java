/*
 * Reads the jude.support_url setting and opens it through OpenURLCommand, copying that command's
 * end state. A failure to open therefore also ends with state 1, as does a missing or empty
 * setting.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import unnamed.BaseCommand;

/**
 * 製品のサポートページ（設定 jude.support_url）をブラウザで開くコマンドです。設定が無ければ何もしません。
 */
public class OpenSupportSiteCommand extends BaseCommand {

    @Override
    public void execute() {
        String url = AppContext2.getProperties().getString("jude.support_url");
        if (url == null || url.length() == 0) {
            setEndState(1);
            return;
        }
        OpenURLCommand open = new OpenURLCommand();
        open.setArgumentString(url);
        executeCommand(open);
        // The nested command's end state becomes this command's result.
        setEndState(open.getEndState());
    }
}
