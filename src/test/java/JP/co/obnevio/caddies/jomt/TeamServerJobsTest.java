/*
 * Drives the team-server entries of the running main window from start to end. The setup builds a
 * project directly in the entity store, saves it into the temporary home and starts the window
 * with no project open. Menu entries and buttons are clicked later on the event thread, and
 * helpers then poll Window.getWindows for the dialog, file chooser or message box that should
 * show, giving up after 200 tries 50 ms apart. register logs in as administrator and adds the
 * saved file, so later steps can open or list it. Each test uses its own server address, and
 * teardown clears the global sessions and server mode.
 */
package JP.co.obnevio.caddies.jomt;

import static JP.co.obnevio.caddies.jomt.WindowDriver.onScreen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.SystemInitializer;
import JP.co.obnevio.caddies.jomt.jview.CheckoutDialog;
import JP.co.obnevio.caddies.jomt.jview.LoginDialog;
import JP.co.obnevio.caddies.jomt.jview.MergeDialog;
import JP.co.obnevio.caddies.jomt.jview.ProjectAdminDialog;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CommandEvent;
import unnamed.CommandManager;

/**
 * The team-server jobs (44, 129-131) as a user runs them from the window, against the in-process
 * stand-in server at localhost: a project saved by the program (package Catalog, class Shop with
 * an attribute) is registered by the administrator and read back by a user.
 */
class TeamServerJobsTest {

    @TempDir
    Path home;

    File file;

    @BeforeEach
    void savedProjectAndWindow() throws Exception {
        // On a machine without a display the tests are skipped, not failed.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        SystemInitializer.getInstance().initialize();
        AppContext.viewManager = new ViewManager();
        // Dialogs stay suppressed only while the project is built here; they are switched back on
        // before the window starts, so the tests meet the real dialogs.
        AppContext.suppressDialogs = true;
        CommandManager.getInstance().execute(new CommandEvent(CommandManager.getInstance(), 0, "CreateNewPrj", 0, 1));
        JomtEntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
        // The package, class and attribute are made inside one transaction and committed before
        // save, so the saved file holds all three.
        store.beginTransaction();
        UPackage catalog = new SimplePackage(store).createPackage(ERModelManager.getModel(store), "Catalog");
        UClassifier shop = ClassifierFactory.createClass(store, catalog, "Shop");
        new SimpleAttribute(store).createAttribute(shop, shop, "name");
        store.commitTransaction();
        file = home.resolve("shop.asta").toFile();
        store.save(file.toString());
        // Clearing the current project makes the window start empty, so the project can only come
        // back through the server entries.
        AppContext.ProjectAccess.setCurrentProject(null);
        AppContext.suppressDialogs = false;
        WindowDriver.start(home);
    }

    @AfterEach
    void stop() throws Exception {
        WindowDriver.stop();
        // Sessions and server mode are static state in AppContext, so they are reset here or the
        // next test would start logged in.
        AppContext.ServerAccess.setServerSession(null);
        AppContext.ServerAccess.setAdminSession(null);
        AppContext.ServerAccess.serverMode = false;
    }

    /** Clicks the window's entry without waiting, for the modal dialogs that it opens. */
    static void fire(String entry) throws Exception {
        AbstractButton item = WindowDriver.item(entry);
        // invokeLater returns at once; a doClick run directly would not return while the modal
        // dialog it opens stays up.
        SwingUtilities.invokeLater(item::doClick);
    }

    /**
     * Returns the first showing window of the type other than not, so a caller can wait for a new
     * instance of a dialog class it already holds. After 200 tries 50 ms apart, about ten seconds,
     * it fails the test.
     */
    static <T extends Window> T window(Class<T> type, Window not) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w != not && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Searches depth first; a matching container is still searched, so matches nested inside it
     * follow it in the list.
     */
    static <T extends Component> List<T> all(Container container, Class<T> type) {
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

    /**
     * Takes the first button whose text equals the label exactly and clicks it later on the event
     * thread, so a modal dialog that opens does not block the test.
     */
    static void press(Container dialog, String label) throws Exception {
        for (AbstractButton button : all(dialog, AbstractButton.class)) {
            if (label.equals(button.getText())) {
                SwingUtilities.invokeLater(button::doClick);
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    static void login(String host, String user, boolean admin) throws Exception {
        login(host, user, "secret", admin);
    }

    static void login(String host, String user, String password, boolean admin) throws Exception {
        fire("LoginWS");
        LoginDialog dialog = window(LoginDialog.class, null);
        onScreen(() -> {
            // The dialog's text fields are taken by order: host, user name, then password; its
            // first check box marks an administrator login.
            List<JTextField> fields = all(dialog, JTextField.class);
            fields.get(0).setText(host);
            fields.get(1).setText(user);
            fields.get(2).setText(password);
            all(dialog, JCheckBox.class).get(0).setSelected(admin);
            // Submits through the dialog's default button, inside onScreen so the fields are set
            // and read on the event thread.
            dialog.getRootPane().getDefaultButton().doClick();
            return null;
        });
        // Waits for the login to take effect before the caller goes on.
        WindowDriver.settle();
    }

    /** Chooses the file in the file chooser that shows. */
    static void choose(File file) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                // A window that is not showing is skipped even if it holds a file chooser.
                List<JFileChooser> choosers = w.isShowing() ? all(w, JFileChooser.class) : List.of();
                if (!choosers.isEmpty()) {
                    onScreen(() -> {
                        choosers.get(0).setSelectedFile(file);
                        choosers.get(0).approveSelection();
                        return null;
                    });
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no file chooser");
    }

    /** The text of the message dialog that shows; it is closed. */
    static String message() throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                List<JOptionPane> panes = w.isShowing() ? all(w, JOptionPane.class) : List.of();
                if (!panes.isEmpty()) {
                    // The text is read now, before the dispose queued on the event thread closes
                    // the dialog.
                    SwingUtilities.invokeLater(w::dispose);
                    return String.valueOf(panes.get(0).getMessage());
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message");
    }

    /** The administrator adds the project file to the server in the admin dialog; it lists it then. */
    ProjectAdminDialog register(String host) throws Exception {
        // Only an administrator login opens the Admin entry's dialog.
        login(host, "root", true);
        fire("Admin");
        ProjectAdminDialog dialog = window(ProjectAdminDialog.class, null);
        press(dialog, "Add Project...");
        choose(file);
        // Closes the message that confirms the added project.
        message();
        // The admin dialog held so far is excluded, so this waits for the one that shows after the
        // project was added.
        return window(ProjectAdminDialog.class, dialog);
    }

    static boolean has(String className) {
        Project project = AppContext.ProjectAccess.getCurrentProject();
        // With no current project an empty iterator is used, so the answer is false.
        for (Iterator<?> it = project == null ? List.of().iterator() : project.doc.entityIterator(); it.hasNext();) {
            Object e = it.next();
            if (e instanceof UClassifier && className.equals(((UClassifier) e).getNameString())) {
                return true;
            }
        }
        return false;
    }

    /** Jobs 130 and 44: a user logs in, opens the registered project in server mode and imports its package as XMI. */
    @Test
    void userOpensTheServerProjectAndImportsItsPackage() throws Exception {
        // The admin dialog is closed before the user logs in.
        press(register("localhost:7130"), "Close");
        login("localhost:7130", "ann", false);
        fire("OpenPrjWS");
        choose(file);
        // Both the class and server mode must hold; a project opened outside the server would not
        // pass.
        WindowDriver.await(() -> has("Shop") && AppContext.ServerAccess.serverMode, "the project opens in server mode");

        // A new, empty project is made first, so Shop can only reappear through the import.
        WindowDriver.click("CreateNewPrjSeq");
        fire("ImportXMIWS");
        CheckoutDialog checkout = window(CheckoutDialog.class, null);
        onScreen(() -> {
            checkout.selectAll();
            checkout.approve();
            // The checkout dialog is hidden after approving, so the merge dialog that follows is
            // the next window to wait for.
            checkout.setVisible(false);
            return null;
        });
        press(window(MergeDialog.class, null), "Ok");
        WindowDriver.await(() -> has("Shop"), "the package's class is imported");
    }

    /** Job 129: the administrator's dialog lists the server's projects and users, and backs the server up. */
    @Test
    void adminDialogListsTheServerAndBacksItUp() throws Exception {
        ProjectAdminDialog dialog = register("localhost:7129");
        List<JList> lists = all(dialog, JList.class);
        // The first list holds the projects, named after the file without its extension; the third
        // holds the users.
        assertEquals("shop", lists.get(0).getModel().getElementAt(0));
        assertEquals("root", lists.get(2).getModel().getElementAt(0).toString());
        press(dialog, "Backup");
        message();
        press(window(ProjectAdminDialog.class, dialog), "Close");
        // The backup is written under the home in a folder for this server.
        assertTrue(home.resolve(".teamserver-standin/localhost:7129/backup.properties").toFile().isFile());
    }

    /** Job 131: the server projects that hold elements of a class, from the class's popup in the project tree. */
    @Test
    void seesTheServerProjectsRelatedToAClass() throws Exception {
        press(register("localhost:7131"), "Close");
        login("localhost:7131", "ann", false);
        fire("OpenPrjWS");
        choose(file);
        WindowDriver.await(() -> has("Shop"), "the project opens");
        seeProjects();
        // The message box lists the related projects; it must name the registered one.
        assertTrue(message().contains("shop"));
    }

    /** A session counts only on its own server: another server lists it no projects. */
    @Test
    void anotherServersSessionIsListedNoProjects() throws Exception {
        press(register("localhost:7133"), "Close");
        press(register("localhost:7134"), "Close");
        // The user's session belongs to the second server, where the project is opened.
        login("localhost:7134", "ann", false);
        fire("OpenPrjWS");
        choose(file);
        WindowDriver.await(() -> has("Shop"), "the project opens");
        // The administrator then logs in to the first server, whose own list must not count the
        // user's project.
        login("localhost:7133", "root", true);
        seeProjects();
        // Waits for the event queue to settle so a message box, if the command opened one, would
        // be showing by now.
        WindowDriver.settle();
        for (Window w : Window.getWindows()) {
            assertTrue(!w.isShowing() || all(w, JOptionPane.class).isEmpty(), "no projects are listed");
        }
    }

    /** Clicks Related Server Projects in the project tree's popup of the class Shop. */
    static void seeProjects() throws Exception {
        // A one-element array lets the lambda below hand the row bounds out.
        Rectangle[] row = new Rectangle[1];
        JTree tree = onScreen(() -> AppContext.viewManager.getProjectView().getTree());
        // Rows are expanded inside the loop, which adds rows to the count while it runs, so the
        // whole tree can open in one pass; the await repeats it until Shop is found.
        WindowDriver.await(() -> {
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
                if (String.valueOf(tree.getPathForRow(i).getLastPathComponent()).equals("Shop")) {
                    row[0] = tree.getRowBounds(i);
                }
            }
            return row[0] != null;
        }, "the class shows in the project tree");
        // Right-clicks 5 pixels in from the row's left edge, halfway down the row.
        JPopupMenu popup = WindowDriver.rightClick(tree, row[0].x + 5, row[0].y + row[0].height / 2);
        assertNotNull(popup);
        AbstractButton see = onScreen(() -> WindowDriver.find(popup, "SeeProjects"));
        onScreen(() -> {
            // The popup is hidden before its entry is clicked, and the click is queued so a dialog
            // it opens cannot block the test.
            popup.setVisible(false);
            return null;
        });
        SwingUtilities.invokeLater(see::doClick);
    }

    /** A known user with another password is refused: a message, and no session. */
    @Test
    void aWrongPasswordIsRefused() throws Exception {
        // The user logs in once with the default password, then again with another.
        login("localhost:7132", "ann", false);
        login("localhost:7132", "ann", "wrong", false);
        assertEquals("Could not log in to the team server.", message());
        // The refused login leaves no session at all, not even the one the first login made.
        assertNull(AppContext.ServerAccess.serverSession);
    }
}
