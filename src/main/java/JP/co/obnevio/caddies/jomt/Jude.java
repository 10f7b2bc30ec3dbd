package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jsystem.SystemInitializer;
import JP.co.obnevio.caddies.jomt.jutil.LatestVersionChecker;
import JP.co.obnevio.caddies.jomt.jutil.StartupTasks;
import JP.co.obnevio.caddies.jomt.jutil.TaskRunner;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingManagementViewPeer;

import com.fenralia.astah.extension.plugin.PluginManager;
import com.fenralia.astah.extension.plugin.model.UserHomeConfigDirectory;
import com.fenralia.astah.extension.plugin.model.UserHomePluginsDirectory;
import com.fenralia.astah.extension.plugin.operation.PluginInstaller;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandEvent;
import unnamed.CommandManager;

/**
 * The desktop program: sets the context up (the user is asked about projects of other model
 * versions), builds the main window, opens the project file given
 * as argument, starts the plugins and checks for a newer release.
 */
public class Jude {

    private static final Logger logger = LoggerFactory.getLogger(Jude.class);

    /** The settings files that older releases kept in the user's home folder. */
    static final String[] PROP_FILES = { "view_list.properties" };

    public static void main(String[] args) throws InterruptedException, InvocationTargetException {
        new Jude().start(args);
    }

    protected void start(String[] args) throws InterruptedException, InvocationTargetException {
        SystemInitializer.getInstance().initialize();
        // Existing files in the settings folder are kept; only missing ones are moved there.
        movePropFiles(System.getProperty("user.home"), createJUDEPropFilesFolder());
        AppContext.setActive(true);
        // The window asks the user before it opens a project of another model version.
        JomtEntityStore.setSuppressVersionCheck(false);
        AppContext.pluginInstaller = new PluginInstaller(new UserHomePluginsDirectory(new UserHomeConfigDirectory()));
        // The project opener and the plugin starter below are queued or started only after this
        // call returns.
        TaskRunner.invokeAndWait(new Runnable() {
            public void run() {
                createMainWindow();
            }
        });
        // Only the first argument is read, and one that starts with "-" is an option, not a file.
        if (args.length > 0 && !args[0].startsWith("-")) {
            // From /work, "x/../p" becomes /work/p.
            File file = new File(args[0]).getAbsoluteFile().toPath().normalize().toFile();
            // Queued on the event thread, after the window has been built.
            SwingUtilities.invokeLater(new ProjectOpener(this, file, null));
        }
        // The plugins start on their own thread, so they do not hold up startup.
        new Thread(new PluginStarter(this, PluginManager.getInstance(), args), "plugins").start();
        Thread checker = new Thread(new LatestVersionChecker(), "version check");
        // Daemon, so the version check never keeps the program running after the windows close.
        checker.setDaemon(true);
        checker.start();
    }

    /** The view manager and the main window that SwingManagementViewPeer builds. */
    protected void createMainWindow() {
        AppContext.viewManager = new ViewManager();
        SwingManagementViewPeer peer = new SwingManagementViewPeer();
        AppContext.viewManager.setPeer(peer);
        peer.attach(AppContext.viewManager.getProjectView(), null);
        peer.initialize();
        // Runs after the peer is initialized, on the same thread.
        StartupTasks.runAll();
    }

    /** Sends a command event to the command manager. */
    public void executeCommand(CommandEvent event) {
        CommandManager.getInstance().execute(event);
    }

    /** The user's settings folder (user.home/user.config_dir/user.config_product_dir), made if missing. */
    public static File createJUDEPropFilesFolder() {
        File folder = new File(AppContext2.getUserConfigDir());
        // An existing folder is left as it is.
        folder.mkdirs();
        return folder;
    }

    /** Moves the settings files left in the folder into the settings folder, never over newer ones. */
    public static void movePropFiles(String dir, Object folder) {
        // A null folder name, or a target that is not a File, moves nothing.
        if (dir == null || !(folder instanceof File)) {
            return;
        }
        for (String name : PROP_FILES) {
            File old = new File(dir, name);
            File target = new File((File) folder, name);
            // Only a regular file is moved. It never overwrites an existing file and is skipped
            // when both paths are the same.
            if (old.isFile() && !target.exists() && !old.equals(target)) {
                // A failed move is logged and the other files are still tried.
                if (!old.renameTo(target)) {
                    logger.warn("settings file could not be moved: " + old);
                }
            }
        }
    }
}
