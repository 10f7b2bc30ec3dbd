package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.jomt.jmodel.CustomProperty;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.license.LicenseInfo;

import unnamed.CommandManager;

/**
 * Sets the program's context up before the desktop program, the API or the command-line runner
 * starts: the resources (and the message stores of the dialogs), the user settings and the custom property definitions are loaded, the
 * command package is registered with the command manager and the licence is looked for.
 */
public class SystemInitializer {

    private static final SystemInitializer instance = new SystemInitializer();

    private SystemInitializer() {
    }

    public static SystemInitializer getInstance() {
        return instance;
    }

    /**
     * The order matters: the properties load first, because the command package registered below
     * is read from them. The licence check comes last.
     */
    public void initialize() {
        AppContext2.loadProperties();
        // This is called only to create the dialogs' instance now, together with its message
        // stores.
        MessageDialogs.getInstance();
        AppContext.ViewList = new SystemEnvironment();
        CustomProperty.instance = new CustomProperty();
        CommandManager.getInstance().registerName(AppContext2.getProperties().getString("command.package"));
        LicenseInfo.checkLicense();
    }

    /**
     * Brings the context back to its state after initialize, so that the API can be started
     * again in the same process: no project, no selection, no server session, modes off.
     */
    public void reset() {
        // The project, selection and sessions are cleared before initialize runs again, so the
        // next start sees nothing of the previous run.
        AppContext.ProjectAccess.setCurrentProject(null);
        AppContext.SelectionAccess.setProject(null);
        AppContext.ServerAccess.setServerSession(null);
        AppContext.ServerAccess.setAdminSession(null);
        AppContext.ServerAccess.serverMode = false;
        AppContext.setBatchMode(false);
        AppContext.commandLogMap.clear();
        // The settings are loaded again before initialize builds the context anew.
        SystemEnvironment.load();
        initialize();
    }
}
