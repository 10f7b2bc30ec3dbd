package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.SystemEnvironment;
import JP.co.obnevio.caddies.jomt.jsystem.SystemInitializer;
import JP.co.obnevio.caddies.jomt.jview.ProjectAdminDialog;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.server.AdminSession;
import JP.co.obnevio.caddies.jomt.server.TeamServer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CommandEvent;
import unnamed.CommandManager;
import unnamed.ProjectInfo;

/**
 * Section K, external tools and the team server (jobs 127, 129-131), run as the menus run them on
 * a project saved by the program; the team server is the in-process stand-in.
 */
class ExternalToolAndServerJobsTest {

    @TempDir
    Path dir;

    private Path file;

    private UClassifier shop;

    @BeforeEach
    void savedProject() throws Exception {
        SystemInitializer.getInstance().initialize();
        AppContext.suppressDialogs = true;
        AppContext.viewManager = new ViewManager();
        menu("CreateNewPrj");
        JomtEntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
        store.beginTransaction();
        shop = ClassifierFactory.createClass(store, ERModelManager.getProjectModel(store), "Shop");
        store.commitTransaction();
        file = dir.resolve("shop.asta");
        store.save(file.toString());
    }

    @AfterEach
    void close() {
        AppContext.viewManager = null;
        AppContext.suppressDialogs = false;
        AppContext.ServerAccess.setServerSession(null);
        AppContext.ServerAccess.setAdminSession(null);
        AppContext.ServerAccess.serverMode = false;
        AppContext.ProjectAccess.setCurrentProject(null);
    }

    private static void menu(String command) {
        CommandManager.getInstance().execute(new CommandEvent(CommandManager.getInstance(), 0, command, 0, 1));
    }

    @Test
    void externalToolGetsTheCurrentProjectPath() throws Exception {
        SystemEnvironment.setString("touch_tool.program", "touch");
        SystemEnvironment.setString("touch_tool.arguments", "${current_project}.ran");
        menu("ExecuteExternalTool%touch_tool");
        assertTrue(Files.exists(Path.of(file + ".ran")));
    }

    @Test
    void serverProjectOpensAndTheUserLogsIn() throws Exception {
        AppContext.ProjectAccess.setCurrentProject(null);
        OpenPrjWSCommand open = new OpenPrjWSCommand();
        open.setArgumentString(file.toString());
        open.setRunSynchronously(true);
        CommandManager.getInstance().run(open);
        assertEquals(file.toString(), AppContext.ProjectAccess.getCurrentProject().doc.getFilePath());
        boolean found = false;
        for (Iterator<?> it = AppContext.ProjectAccess.getCurrentProject().doc.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            found |= entity instanceof UClassifier && "Shop".equals(((UClassifier) entity).getNameString());
        }
        assertTrue(found);

        menu("LoginWS%team.test,ann");
        assertTrue(AppContext.ServerAccess.serverMode);
        assertEquals(0, AppContext.ServerAccess.serverSession.getPackageIds().length);
    }

    @Test
    void seeProjectsFindsNoProjectUnrelatedToTheElement() throws Exception {
        AdminSession admin = new AdminSession("http://see.test/root");
        admin.setSession(TeamServer.connect("http://see.test/root").login("root"));
        admin.addProject(new ProjectInfo(file.toString(), "shop", "shop", dir.toString()));
        SeeProjectsCommand command = new SeeProjectsCommand("see.test", "ann", false, shop.getId(), null);
        CommandManager.getInstance().run(command);
        assertNull(command.getError());
        assertNull(command.getProjects());
    }

    @Test
    void adminSeesTheServerProjectsAndBacksTheServerUp() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the admin dialog needs the main window");
        String oldHome = System.getProperty("user.home");
        System.setProperty("user.home", dir.toString());
        AppContext.suppressLaunchCheck = true;
        AdminSession admin = new AdminSession("http://admin.test/root");
        admin.setSession(TeamServer.connect("http://admin.test/root").login("root"));
        admin.addProject(new ProjectInfo(file.toString(), "shop", "shop", dir.toString()));
        AppContext.ServerAccess.setAdminSession(admin);
        AppContext.ProjectAccess.setCurrentProject(null);
        try {
            Jude.main(new String[0]);
            SwingUtilities.invokeLater(() -> menu("Admin"));
            ProjectAdminDialog dialog = adminDialog(null);
            assertEquals(file.toString(), all(dialog, JList.class).get(0).getModel().getElementAt(0));
            click(dialog, "Backup");
            dialog = adminDialog(dialog);
            assertTrue(Files.exists(dir.resolve(".teamserver-standin/admin.test/backup.properties")));
            click(dialog, "Close");
        } finally {
            SwingUtilities.invokeAndWait(() -> ((JFrame) AppContext.viewManager.getMainFrame().getComponent()).dispose());
            AppContext.suppressLaunchCheck = false;
            System.setProperty("user.home", oldHome);
        }
    }

    /** The admin dialog the command's loop shows next (each pass shows a new one). */
    private static ProjectAdminDialog adminDialog(Window previous) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof ProjectAdminDialog && w != previous && w.isShowing()) {
                    return (ProjectAdminDialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no admin dialog");
    }

    private static void click(Container dialog, String label) throws Exception {
        for (AbstractButton button : all(dialog, AbstractButton.class)) {
            if (label.equals(button.getText())) {
                SwingUtilities.invokeAndWait(button::doClick);
            }
        }
    }

    private static <T extends Component> List<T> all(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }
}
