/*
 * Shows the version information through the dialog that an AboutDialogChooser picks.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.AboutDialogChooser;

import unnamed.BaseCommand;

public class VersionInfoCommand
    extends BaseCommand {
    /**
     * バージョン情報を表示します。
     */
    @Override
    public void execute() {


        new AboutDialogChooser().choose();

    }
}
