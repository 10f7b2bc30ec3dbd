package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.license.LicenseChooseDialog;
import JP.co.obnevio.caddies.jomt.license.LicenseInfo;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import unnamed.BaseCommand;

/**
 * ライセンスをチェックするCommand
 *
 */
public class CheckLCommand extends BaseCommand {
    @Override
    public void execute() {
        // In the window the user first chooses among the valid licence files found; with none, or
        // none chosen, every place is looked at. The license check always runs; the view update
        // is skipped when no model view manager exists yet.
        String chosen = null;
        if (AppContext.viewManager != null && !AppContext.isBatchMode() && !GraphicsEnvironment.isHeadless()) {
            Frame frame = (Frame) AppContext.viewManager.getMainFrame().getComponent();
            LicenseChooseDialog dialog = new LicenseChooseDialog(frame);
            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);
            chosen = dialog.getSelectedPath();
        }
        LicenseInfo.checkLicense(chosen);
        if (AppContext.viewManager == null
                || AppContext.viewManager.getModelViewManager() == null) {
            return;
        }
        AppContext.viewManager.getModelViewManager().updateLicenseState();
    }
}
