package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.license.LicenseInfo;
import unnamed.BaseCommand;

/**
 * ライセンスをチェックするCommand
 *
 */
public class CheckLCommand extends BaseCommand {
    @Override
    public void execute() {
        // The license check always runs; the view update is skipped when no model view manager
        // exists yet.
        LicenseInfo.checkLicense();
        if (AppContext.viewManager == null
                || AppContext.viewManager.getModelViewManager() == null) {
            return;
        }
        AppContext.viewManager.getModelViewManager().updateLicenseState();
    }
}
