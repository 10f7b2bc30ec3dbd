/*
 * Asks the version checker held by the human interface manager to check the version; nothing else
 * happens here.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import unnamed.BaseCommand;

/**
 * バージョンチェックを行うCommand
 *
 */
public class CheckVersionCommand extends BaseCommand {

    @Override
    public void execute() {
        // バージョンチェックを行う
        AppContext.humanInterfaceManager.getVersionChecker().checkVersion();
    }

}
