/*
 * Starts the desktop program once for the whole class, with a plugin jar already in a temporary
 * home's plugins folder, then checks four things through the real main window. A dropped jar is
 * installed, the plugin list dialog shows and uninstalls the started plugin, the plugin's action
 * runs from the Plugin menu, and a new project's panes hold the plugin's views. The tests share
 * the frame, the redirected user.home and the static AppContext fields set in startTheProgram,
 * which closeTheProgram clears and restores. The find and item helpers walk the Swing tree by
 * button text.
 */
package JP.co.obnevio.caddies.jomt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ProjectViewContext;

import com.fenralia.astah.extension.plugin.model.UserHomeConfigDirectory;
import com.fenralia.astah.extension.plugin.model.UserHomePluginsDirectory;
import com.fenralia.astah.extension.plugin.ui.PluginListDialog;
import com.fenralia.jude.api.inf.ui.IPluginActionDelegate;
import com.fenralia.jude.api.inf.ui.IPluginExtraTabView;
import com.fenralia.jude.api.inf.ui.IPluginModelTab;
import com.fenralia.jude.api.inf.ui.IPluginTabView;
import com.fenralia.jude.api.inf.ui.ISelectionListener;
import com.fenralia.jude.api.inf.ui.IWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plugins of the desktop program (jobs 18-21), with the program started as Jude.main starts
 * it: a plugin jar in the user's plugins folder, whose plugin.xml names the classes below (the
 * plugin framework hands class loading to the program's class path).
 */
class PluginStarterTest {

    /**
     * Binary class name, so the nested classes below are written into plugin.xml as SELF +
     * "$Hello" and SELF + "$View", the form class loading expects for nested classes.
     */
    static final String SELF = PluginStarterTest.class.getName();

    /**
     * JUnit fills this static folder before startTheProgram runs, and every test shares it as the
     * program's user.home.
     */
    @TempDir
    static Path home;
    static String oldHome;
    static JFrame frame;

    /**
     * Stores the window it was run with in a static field, so
     * startsThePluginsAndRunsTheirMenuItems can read it after clicking the menu item.
     */
    public static class Hello implements IPluginActionDelegate {
        static IWindow ran;

        public Object run(IWindow window) {
            ran = window;
            return null;
        }
    }

    /** A plugin view of every type: tabView, extraTab and modelTab. */
    public static class View implements IPluginTabView, IPluginExtraTabView, IPluginModelTab {
        /**
         * Built once per instance, so every getComponent call on one view returns the same scroll
         * pane.
         */
        private final JScrollPane component = new JScrollPane(new JLabel("plugin view"));
        public JScrollPane getComponent() { return component; }
        public String getTitle() { return "PluginView"; }
        public String getDescription() { return ""; }
        public Object[] getSelectedModels() { return new Object[0]; }
        public void initTreeModel() { }
        public void addSelectionListener(ISelectionListener listener) { }
        public List getModelParameters() { return new ArrayList(); }
        public String getTabName() { return "PluginView"; }
        public void initPanel() { }
        public void setModel(Object model) { }
        public void update() { }
    }

    /**
     * Writes a jar whose manifest carries the bundle headers and whose only entry is plugin.xml;
     * the version 1.2.0 and the symbolic name are what the plugin list dialog is later expected to
     * show.
     */
    static File jar(File dir, String name, String symbolicName, String pluginXml) throws IOException {
        Manifest manifest = new Manifest();
        Attributes main = manifest.getMainAttributes();
        main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        main.putValue("Bundle-ManifestVersion", "2");
        main.putValue("Bundle-SymbolicName", symbolicName);
        main.putValue("Bundle-Version", "1.2.0");
        File file = new File(dir, name);
        // Try-with-resources closes the stream, so the jar is complete on disk before anything
        // reads it.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file), manifest)) {
            out.putNextEntry(new JarEntry("plugin.xml"));
            out.write(pluginXml.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * Only called after user.home points at the temporary home.
     */
    static File pluginsFolder() {
        return new UserHomePluginsDirectory(new UserHomeConfigDirectory()).getFile();
    }

    @BeforeAll
    static void startTheProgram() throws Exception {
        // On a headless machine every test is skipped; frame and oldHome stay null, so
        // closeTheProgram then disposes nothing and restores nothing.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        // The old home is saved and user.home redirected before the jar is written and the program
        // starts, so the program's configuration and plugins folder lie inside the temporary home.
        oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        // One action and three views, one of each view type, all served by the same View class;
        // the action label is XML-escaped, and the tests look the item up by the text "Hello".
        jar(pluginsFolder(), "test.jar", "test.plugin", "<plugin><action id=\"hello\" label=\"&amp;Hello\" class=\""
                + SELF + "$Hello\"/><view id=\"tab\" type=\"tabView\" class=\"" + SELF + "$View\"/>"
                + "<view id=\"extra\" type=\"extraTab\" class=\"" + SELF + "$View\"/>"
                + "<view id=\"model\" type=\"modelTab\" class=\"" + SELF + "$View\"/></plugin>");
        AppContext.suppressLaunchCheck = true;
        Jude.main(new String[0]);
        // The frame is read from AppContext once main has returned; every test drives this same
        // frame.
        frame = (JFrame) AppContext.viewManager.getMainFrame().getComponent();
        // Plugins start apart from the main window, so this polls for the Hello item for up to 300
        // × 100 ms = 30 s; on timeout the loop just ends and the tests fail on their own
        // assertions.
        for (int i = 0; i < 300 && item(frame.getJMenuBar(), "Hello") == null; i++) {
            Thread.sleep(100);
        }
        // An empty task on the event thread returns only after every event queued before it has
        // run, so menu changes still pending are in place.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @AfterAll
    static void closeTheProgram() throws Exception {
        // Frame is null when the class was skipped or start-up failed before it was read; the
        // static references the run left in AppContext are cleared only after a real start.
        if (frame != null) {
            SwingUtilities.invokeAndWait(frame::dispose);
            AppContext.viewManager = null;
            AppContext.pluginInstaller = null;
        }
        AppContext.suppressLaunchCheck = false;
        if (oldHome != null) {
            System.setProperty("user.home", oldHome);
        }
    }

    /**
     * Depth-first and parent before descendants; a JMenu's items live in its popup, so
     * getMenuComponents is walked for menus instead of getComponents.
     */
    static List<Component> find(Container container, Class<?> type) {
        List<Component> found = new ArrayList<Component>();
        Component[] children = container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents();
        for (Component child : children) {
            if (type.isInstance(child)) {
                found.add(child);
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /**
     * Matches the visible text exactly and returns the first match or null, unlike
     * WindowDriver.item, which matches the component name.
     */
    static AbstractButton item(Container container, String text) {
        for (Component c : find(container, AbstractButton.class)) {
            if (text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
        }
        return null;
    }

    static boolean hasTab(JTabbedPane tabs, String title) {
        return tabs != null && tabs.indexOfTab(title) >= 0;
    }

    /** Job 18: a plugin jar dropped on the main window goes into the user's plugins folder. */
    @Test
    void installsAPluginJarDroppedOnTheMainWindow(@TempDir Path source) throws Exception {
        // The dropped jar sits outside the plugins folder and has an empty plugin.xml, so only the
        // copy into the folder is under test.
        File dropped = jar(source.toFile(), "dropped.jar", "test.dropped", "<plugin/>");
        Transferable files = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
            public boolean isDataFlavorSupported(DataFlavor flavor) { return DataFlavor.javaFileListFlavor.equals(flavor); }
            public Object getTransferData(DataFlavor flavor) { return List.of(dropped); }
        };
        DropTarget target = frame.getRootPane().getDropTarget();
        // No native drag session exists, so drop is called directly on the event thread with an
        // event whose getTransferable is overridden to hand over the one-file list.
        SwingUtilities.invokeAndWait(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(),
                DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            @Override
            public Transferable getTransferable() {
                return files;
            }
        }));

        assertTrue(new File(pluginsFolder(), "dropped.jar").isFile());
        assertTrue(AppContext.pluginInstaller.isInstalled());
    }

    /** Job 19: Tool > Installed Plugins lists the started plugin with its headers, and uninstalls it. */
    @Test
    void listsTheStartedPluginsAndUninstallsOne() throws Exception {
        // Found by the entry name given to the component, not by its text.
        AbstractButton list = WindowDriver.item("ShowPluginList");
        // The click is queued instead of awaited: if the dialog is modal, invokeAndWait would not
        // return until the dialog closed, so the test thread polls for it below instead.
        SwingUtilities.invokeLater(list::doClick);
        PluginListDialog dialog = null;
        // Polls up to 100 × 50 ms = 5 s and keeps the last showing PluginListDialog found.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                dialog = w instanceof PluginListDialog && w.isShowing() ? (PluginListDialog) w : dialog;
            }
        }
        assertNotNull(dialog);
        // Row 0 must hold the jar written in startTheProgram: symbolic name, bundle version, then
        // state.
        JTable table = (JTable) find(dialog, JTable.class).get(0);
        assertEquals("test.plugin", table.getValueAt(0, 0));
        assertEquals("1.2.0", table.getValueAt(0, 1));
        assertEquals("ACTIVE", table.getValueAt(0, 2));

        // Selection and the Uninstall click run in one event-thread task, so the click sees the
        // row selected.
        SwingUtilities.invokeAndWait(() -> {
            table.setRowSelectionInterval(0, 0);
            item(table.getRootPane(), "Uninstall").doClick();
        });
        assertFalse(new File(pluginsFolder(), "test.jar").exists());
        assertEquals(0, table.getRowCount());
        SwingUtilities.invokeAndWait(item(table.getRootPane(), "Close")::doClick);
    }

    /** Job 20: the started plugin's action is an item of the Plugin menu, run with the main window. */
    @Test
    void startsThePluginsAndRunsTheirMenuItems() throws Exception {
        // Checks the AppContext flag that plugins have started before looking for their menu item.
        assertTrue(AppContext.pluginsStarted);
        JMenu pluginMenu = null;
        // The Plugin menu is picked by its component name, not its text; if several menus share
        // the name, the last one wins.
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            JMenu menu = frame.getJMenuBar().getMenu(i);
            if ("managementview.menu.plugin".equals(menu.getName())) {
                pluginMenu = menu;
            }
        }
        assertNotNull(pluginMenu);
        AbstractButton hello = item(pluginMenu, "Hello");
        SwingUtilities.invokeAndWait(hello::doClick);

        // The window handed to the action must have the main frame as its parent.
        assertSame(frame, Hello.ran.getParent());
    }

    /** Job 21: a new project's views hold the plugin's tab, extra tab and model tab. */
    @Test
    void joinsThePluginViewsToANewProjectsViews() throws Exception {
        // The first menu-bar button whose text is "New" is clicked.
        AbstractButton create = item(frame.getJMenuBar(), "New");
        SwingUtilities.invokeAndWait(create::doClick);
        ProjectViewContext context = AppContext.viewManager.getProjectViewContext();
        // Polls up to 100 × 100 ms = 10 s until a project view context exists and its main pane
        // has the PluginView tab, re-reading the context each round.
        for (int i = 0; i < 100 && (context == null || !hasTab(context.getMainPane(), "PluginView")); i++) {
            Thread.sleep(100);
            context = AppContext.viewManager.getProjectViewContext();
        }
        SwingUtilities.invokeAndWait(() -> { });

        // All three panes must hold a PluginView tab, and the extension pane must also be on
        // screen.
        assertTrue(hasTab(context.getMainPane(), "PluginView"));
        assertTrue(hasTab(context.getExtensionPane(), "PluginView"));
        assertTrue(context.getExtensionPane().isShowing());
        assertTrue(hasTab(AppContext.viewManager.getActiveDiagramPane().getSelectedPane(), "PluginView"));
    }
}
