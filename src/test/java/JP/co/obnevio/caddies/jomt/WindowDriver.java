package JP.co.obnevio.caddies.jomt;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import com.fenralia.astah.extension.plugin.PluginManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

/**
 * Starts the program as Jude.main does and fires jobs as its window does: through the items of
 * the built menu bar, tool bar and popups, found by the entry id (the command text) that
 * MenuCombiner names each item by, so that a job whose entry is lost fails its test.
 */
public final class WindowDriver {

    /**
     * Saved by start and restored by stop, so only one start at a time is undone.
     */
    private static String oldHome;

    private WindowDriver() {
    }

    /** Starts the program with the home folder and arguments given and waits for its main window. */
    public static JFrame start(Path home, String... args) throws Exception {
        oldHome = System.getProperty("user.home");
        // Set before Jude.main, so the program and its plugin framework use this home.
        System.setProperty("user.home", home.toString());
        AppContext.suppressLaunchCheck = true;
        Jude.main(args);
        JFrame frame = frame();
        // Waits up to 100 x 100 ms = 10 s; isShowing is read on the event thread.
        for (int i = 0; i < 100 && !onScreen(frame::isShowing); i++) {
            Thread.sleep(100);
        }
        assertTrue(onScreen(frame::isShowing), "the main window shows");
        return frame;
    }

    /**
     * Closes the main window and the program's dialogs and forgets the open project, so that the
     * next start does not ask to save it; the plugin framework, which keeps its cache in the home
     * folder, is stopped once started; the home folder is set back.
     */
    public static void stop() throws Exception {
        // Plugins are stopped first, while the temporary home is still set.
        stopPlugins();
        onScreen(() -> {
            AppContext.ProjectAccess.setCurrentProject(null);
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
        AppContext.viewManager = null;
        AppContext.suppressLaunchCheck = false;
        if (oldHome != null) {
            System.setProperty("user.home", oldHome);
        }
    }

    /** Waits until the plugin framework has started (its thread "plugins" has ended). */
    public static void awaitPlugins() throws InterruptedException {
        // Joins each thread named "plugins" for at most 20 s; with no such thread it returns at
        // once.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("plugins".equals(t.getName())) {
                t.join(20000);
            }
        }
    }

    /**
     * Stops the plugin framework once it has started, so that it writes no more into the home
     * folder; a framework stopped already (its context no longer valid) is left as it is.
     */
    public static void stopPlugins() throws Exception {
        awaitPlugins();
        BundleContext plugins = PluginManager.getInstance().getContext();
        if (plugins != null) {
            Framework framework;
            try {
                // Bundle 0 is the OSGi system bundle, which is the framework itself.
                framework = (Framework) plugins.getBundle(0);
            } catch (IllegalStateException stopped) {
                return;
            }
            framework.stop();
            // Waits at most 20 s for the stop.
            framework.waitForStop(20000);
        }
    }

    public static JFrame frame() {
        return (JFrame) AppContext.viewManager.getMainFrame().getComponent();
    }

    public static <T> T onScreen(Callable<T> call) throws Exception {
        // One-element array carries the result out of the event-thread task.
        Object[] result = new Object[1];
        // A failure inside the call, an assertion included, ends invokeAndWait with an
        // InvocationTargetException.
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
     * Sends the component one event of the left mouse button, as the pointer does (the button held
     * while pressed or dragged, with the modifiers given), and lets it run.
     */
    public static void mouse(Component target, int id, int x, int y, int modifiers, int clicks) throws Exception {
        onScreen(() -> {
            // The button mask goes only on press and drag; on release and click the button is
            // already up.
            int mask = modifiers | (id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0);
            target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), mask, x, y, clicks, false, MouseEvent.BUTTON1));
            return null;
        });
        settle();
    }

    /** Clicks the left button on the component {@code clicks} times in a row (2 is a double click). */
    public static void clickAt(Component target, int x, int y, int modifiers, int clicks) throws Exception {
        // The click count rises 1, 2, ..., so the second press of clicks = 2 counts as a double
        // click.
        for (int n = 1; n <= clicks; n++) {
            mouse(target, MouseEvent.MOUSE_PRESSED, x, y, modifiers, n);
            mouse(target, MouseEvent.MOUSE_RELEASED, x, y, modifiers, n);
            mouse(target, MouseEvent.MOUSE_CLICKED, x, y, modifiers, n);
        }
    }

    /** Drags with the left button from one point of the component to another, by way of their middle. */
    public static void drag(Component target, int x1, int y1, int x2, int y2, int modifiers) throws Exception {
        mouse(target, MouseEvent.MOUSE_PRESSED, x1, y1, modifiers, 1);
        // Passes the integer midpoint: from (0,0) to (10,21) it goes by (5,10). Drags carry a
        // click count of 0.
        mouse(target, MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, modifiers, 0);
        mouse(target, MouseEvent.MOUSE_DRAGGED, x2, y2, modifiers, 0);
        mouse(target, MouseEvent.MOUSE_RELEASED, x2, y2, modifiers, 1);
    }

    /** Lets what the last event queued on the event thread run. */
    public static void settle() throws Exception {
        // Two passes, so tasks queued by the first pass also run before this returns.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The item of the main window's menu bar or tool bar whose entry id is {@code entry}. */
    public static AbstractButton item(String entry) throws Exception {
        return onScreen(() -> {
            JFrame frame = frame();
            // The menu bar is searched before the content pane, which holds the tool bar; the
            // first match wins.
            AbstractButton found = find(frame.getJMenuBar(), entry);
            if (found == null) {
                found = find(frame.getContentPane(), entry);
            }
            assertNotNull(found, "the window has an entry " + entry);
            return found;
        });
    }

    /** Clicks the main window's menu or tool bar entry {@code entry}, as a user does. */
    public static void click(String entry) throws Exception {
        AbstractButton item = item(entry);
        onScreen(() -> {
            assertTrue(item.isEnabled(), entry + " is enabled");
            item.doClick(0);
            return null;
        });
        settle();
    }

    /** Presses the key stroke (for instance "shift ctrl F12") on the main window's menus. */
    public static void press(String keyStroke) throws Exception {
        // getKeyStroke returns null for text it cannot parse.
        KeyStroke stroke = KeyStroke.getKeyStroke(keyStroke);
        assertNotNull(stroke, keyStroke);
        JMenuItem item = onScreen(() -> findKey(frame().getJMenuBar(), stroke));
        assertNotNull(item, "a menu item has the key " + keyStroke);
        onScreen(() -> {
            item.doClick(0);
            return null;
        });
        settle();
    }

    /**
     * Right-clicks {@code target} at (x, y) (a press and a release that are popup triggers, with
     * the click), and returns the popup menu that shows then.
     */
    public static JPopupMenu rightClick(Component target, int x, int y) throws Exception {
        onScreen(() -> {
            long now = System.currentTimeMillis();
            int mask = InputEvent.BUTTON3_DOWN_MASK;
            // Press and release are both popup triggers, since platforms differ on which one opens
            // a popup; the click is not one.
            target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, now, mask, x, y, 1, true, MouseEvent.BUTTON3));
            target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_RELEASED, now, mask, x, y, 1, true, MouseEvent.BUTTON3));
            target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_CLICKED, now, mask, x, y, 1, false, MouseEvent.BUTTON3));
            return null;
        });
        settle();
        return onScreen(WindowDriver::showingPopup);
    }

    /** Clicks the entry {@code entry} of the popup menu (or of one of its submenus). */
    public static void click(JPopupMenu popup, String entry) throws Exception {
        assertNotNull(popup, "a popup menu shows");
        AbstractButton item = onScreen(() -> find(popup, entry));
        assertNotNull(item, "the popup " + popup.getName() + " has an entry " + entry);
        onScreen(() -> {
            assertTrue(item.isEnabled(), entry + " is enabled");
            // The popup is hidden before its item runs.
            popup.setVisible(false);
            item.doClick(0);
            return null;
        });
        settle();
    }

    private static JPopupMenu showingPopup() {
        // The menu selection path is checked first, then the component trees of all windows for a
        // visible popup.
        for (MenuElement e : MenuSelectionManager.defaultManager().getSelectedPath()) {
            if (e instanceof JPopupMenu && ((JPopupMenu) e).isVisible()) {
                return (JPopupMenu) e;
            }
        }
        for (Window w : Window.getWindows()) {
            JPopupMenu p = showingPopup(w);
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    private static JPopupMenu showingPopup(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JPopupMenu && child.isVisible()) {
                return (JPopupMenu) child;
            }
            if (child instanceof Container) {
                JPopupMenu p = showingPopup((Container) child);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    static AbstractButton find(Container container, String entry) {
        // A window without a menu bar gives null here.
        if (container == null) {
            return null;
        }
        Component[] children = container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents();
        for (Component child : children) {
            // A JMenu never matches itself but is searched into; the entry id is the component
            // name.
            if (child instanceof AbstractButton && !(child instanceof JMenu) && entry.equals(child.getName())) {
                return (AbstractButton) child;
            }
            AbstractButton found = child instanceof Container ? find((Container) child, entry) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JMenuItem findKey(Container container, KeyStroke stroke) {
        Component[] children = container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents();
        for (Component child : children) {
            // Submenus are searched recursively; only leaf items are matched by their accelerator.
            if (child instanceof JMenu) {
                JMenuItem found = findKey((JMenu) child, stroke);
                if (found != null) {
                    return found;
                }
            } else if (child instanceof JMenuItem && stroke.equals(((JMenuItem) child).getAccelerator())) {
                return (JMenuItem) child;
            }
        }
        return null;
    }

    /** Fails unless the condition holds within five seconds. */
    public static void await(Callable<Boolean> condition, String what) throws Exception {
        // 50 tries 100 ms apart, with the condition evaluated on the event thread.
        for (int i = 0; i < 50; i++) {
            try {
                if (Boolean.TRUE.equals(onScreen(condition))) {
                    return;
                }
            } catch (IllegalStateException e) {
                // the model was still changing under the check (a background command): look again
            }
            Thread.sleep(100);
        }
        fail(what);
    }
}
