/*
 * Tests three parts of the main window as Jude.main starts it: the welcome screen (job 122), the
 * About box (124) and the licence chooser (125). The class starts the real application once, with
 * user.home pointed at a temporary directory and the launch check turned off. It restores both and
 * disposes the frame at the end. onScreen runs code on the Swing event thread. find searches a
 * component tree depth first. fire clicks a menu entry and waits for the window that entry opens.
 * The welcome page is polled on the JavaFX thread until its location is known.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.license.LicenseChooseDialog;
import JP.co.obnevio.caddies.jomt.license.MindMapHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.web.WebView;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.InitialOperationPanel;

/**
 * Section J, the parts of the main window as Jude.main starts it: the welcome screen in the
 * desktop pane (job 122), the about box of Help > About (124) and the licence file chooser of
 * Help > Check Licence (125).
 */
class ViewJobsTest {

    /**
     * The saved user.home. It also shows that start got past the display check: it is still null
     * when the class was skipped, and stop then does nothing.
     */
    private static String oldHome;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        oldHome = System.getProperty("user.home");
        // Points user.home at a fresh temporary directory before main runs, so the application
        // reads and writes there.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        AppContext.suppressLaunchCheck = true;
        Jude.main(new String[0]);
    }

    @AfterAll
    static void stop() throws Exception {
        if (oldHome != null) {
            // The frame is disposed on the event thread, then the shared statics are reset so that
            // later classes start clean.
            SwingUtilities.invokeAndWait(() -> frame().dispose());
            AppContext.viewManager = null;
            AppContext.suppressLaunchCheck = false;
            System.setProperty("user.home", oldHome);
        }
    }

    static JFrame frame() {
        return (JFrame) AppContext.viewManager.getMainFrame().getComponent();
    }

    /**
     * invokeAndWait runs the call on the event thread and waits for it; the result comes back
     * through a one-element array. A checked exception is wrapped in IllegalStateException, and
     * invokeAndWait then reports it as an InvocationTargetException.
     */
    static <T> T onScreen(Callable<T> call) throws Exception {
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /**
     * Returns the first component of the type found depth first, checking each child before its
     * children, or null when there is none.
     */
    static <T extends Component> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void welcomeScreenShowsItsPageInTheDesktopPane() throws Exception {
        // The main window leaves it out on Linux; it is built here as the window builds it on the
        // hosts it runs on, which always name a country.
        if (System.getProperty("user.country") == null) {
            System.setProperty("user.country", "US");
        }
        // The panel is built into a separate desktop pane and not into the main window.
        JDesktopPane desktop = new JDesktopPane();
        onScreen(() -> { new InitialOperationPanel(desktop).onCreate(); return null; });
        JFXPanel welcome = find(desktop, JFXPanel.class);
        String page = "";
        // Polls up to 100 times, 100 ms apart, so about 10 seconds, until the location contains
        // "index_". The scene is null until JavaFX has built it, and the poll reads "" then.
        for (int i = 0; i < 100 && !page.contains("index_"); i++) {
            Thread.sleep(100);
            FutureTask<String> location = new FutureTask<>(() -> welcome.getScene() == null ? ""
                    : String.valueOf(((WebView) welcome.getScene().lookup("#infoView")).getEngine().getLocation()));
            // The WebView may only be read on the JavaFX thread, and get blocks until the task has
            // run there.
            Platform.runLater(location);
            page = location.get();
        }
        // no remote page is configured, so the bundled page of the edition is shown
        assertTrue(page.endsWith(".html") && page.contains("/index_"), page);
    }

    /** Clicks the main menu entry (later, as its dialog is modal) and returns the dialog that shows then. */
    static <T extends Window> T fire(String entry, Class<T> type) throws Exception {
        AbstractButton item = WindowDriver.item(entry);
        // Clicked later on the event thread, because a modal dialog would block a direct call here
        // until it closes.
        SwingUtilities.invokeLater(() -> item.doClick(0));
        // Polls 100 times, 50 ms apart, so about 5 seconds, for a showing window of the type
        // before failing.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
        }
        throw new AssertionError(entry + " shows no " + type.getSimpleName());
    }

    @Test
    void aboutBoxShowsTheProductText() throws Exception {
        AboutDialog shown = fire("VersionInfo", AboutDialog.class);
        // The label is reached by position: content pane child 0, then its child 1, then that
        // one's child 0.
        JLabel text = onScreen(() -> (JLabel) ((Container) ((Container) shown.getContentPane().getComponent(0)).getComponent(1)).getComponent(0));
        assertEquals(AppContext2.getProductResources().getString("jude.about_product_contents.label"), text.getText());
        // The first button in the content pane closes the box, and a disposed window is no longer
        // displayable.
        onScreen(() -> { find(shown.getContentPane(), AbstractButton.class).doClick(); return null; });
        assertFalse(shown.isDisplayable());
    }

    @Test
    void licenceChooserListsNoInvalidLicenceFile() throws Exception {
        // A licence file with only a product and a user name is written where the chooser reads.
        // The chooser must then offer no radio button for it, and the file is deleted in finally.
        Path file = Path.of(MindMapHelper.astahPUserHomePath);
        Files.createDirectories(file.getParent());
        Files.writeString(file, "PRODUCT=professional\nUSER_NAME=someone\n");
        try {
            LicenseChooseDialog dialog = fire("CheckL", LicenseChooseDialog.class);
            assertNull(onScreen(() -> find(dialog.getContentPane(), javax.swing.JRadioButton.class)));
            onScreen(() -> { dialog.dispose(); return null; });
        } finally {
            Files.delete(file);
        }
    }
}
