/*
 * Drives the running program through its main window to check project-file jobs: importing a
 * mind-map template, exporting one selected mind map into its own file, declining a template saved
 * with a newer model version, importing a Rose model, and the title of the reference-project
 * progress window. start() points user.home at a temporary directory and launches the program
 * before each test, and stop() disposes its main frame and restores the changed settings
 * afterwards. Dialogs are answered from outside the call that opens them. answer() polls with a
 * Swing timer for a dialog and clicks one of its buttons. choose() clicks a menu entry on a
 * separate thread and fills in the file chooser that shows, which it locates with shown() and
 * find().
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.jomt.jutil.DefaultModelBuilder;
import JP.co.obnevio.caddies.jomt.jview.EasyMergeDialog;
import JP.co.obnevio.caddies.jomt.jview.ExportFileDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.BaseCommand;

/**
 * Section D, jobs 34 and 35: importing a mind-map template and exporting the selected diagram
 * into another project file act on the selection of the main window and ask through its dialogs,
 * so they run in the program started by Jude.main; the user's answer is given by clicking OK.
 */
class ProjectFileGuiJobsTest {

    /**
     * A new directory for each test; start() makes it the value of user.home while the test runs.
     */
    @TempDir
    Path home;

    /**
     * The user.home value from before start() changed it. It stays null when start() stopped at
     * the headless assumption, and stop() then skips all cleanup.
     */
    private String oldHome;

    /**
     * A command whose own execute does nothing; the tests use only its inherited executeCommand,
     * to run other commands by name or as objects.
     */
    private final BaseCommand menu = new BaseCommand() {
        @Override
        public void execute() {
        }
    };

    @BeforeEach
    void start() throws Exception {
        // Skips the test instead of failing it when no display exists. It comes first so that a
        // skipped test changes no global state.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        oldHome = System.getProperty("user.home");
        // Any code that reads user.home from here on, including the program launched below, sees
        // the temporary directory.
        System.setProperty("user.home", home.toString());
        AppContext.suppressLaunchCheck = true;
        AppContext.setGuiEnabled(true);
        // Clears any project left by an earlier test, so the program starts with none; job23 and
        // job29 assert on that empty state.
        ProjectManager.setProject(null);
        // Launches the program with no arguments; its main frame is reached later through
        // AppContext.viewManager.
        Jude.main(new String[0]);
    }

    @AfterEach
    void stop() throws Exception {
        if (oldHome == null) {
            return;
        }
        // Plugins are stopped first, then the frame is disposed, and only then are the static
        // handles cleared and the settings restored, so the next start() finds no window or
        // project left over.
        WindowDriver.stopPlugins();
        // Disposal runs on the event thread through invokeAndWait, so it has finished before the
        // fields below are cleared.
        SwingUtilities.invokeAndWait(() -> ((JFrame) AppContext.viewManager.getMainFrame().getComponent()).dispose());
        AppContext.viewManager = null;
        ProjectManager.setProject(null);
        AppContext.suppressLaunchCheck = false;
        System.setProperty("user.home", oldHome);
    }

    /** Clicks the button of that text in the first dialog of that type to show up. */
    private static void answer(Class<? extends JDialog> type, String button) {
        // The timer is created without a listener because the listener below must refer to the
        // timer in order to stop it.
        Timer timer = new Timer(200, null);
        // Timer actions run on the event thread, so this one fires only while that thread is
        // handling events, for example while a modal dialog waits. That lets a caller arm it
        // before the call that opens the dialog.
        timer.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                // The timer stops only after a click succeeds; each 200 ms tick that finds no
                // matching dialog tries again.
                if (type.isInstance(w) && w.isShowing() && click(w, button)) {
                    timer.stop();
                }
            }
        });
        timer.start();
    }

    private static boolean click(Container c, String text) {
        // A depth-first search that stops at the first button whose text matches.
        for (Component k : c.getComponents()) {
            // doClick runs the button's listeners at once, as a user's click would.
            if (k instanceof JButton && text.equals(((JButton) k).getText())) {
                ((JButton) k).doClick();
                return true;
            }
            // Descends into nested panels, because the buttons sit below the dialog's content
            // pane.
            if (k instanceof Container && click((Container) k, text)) {
                return true;
            }
        }
        return false;
    }

    private UDiagram newMindMap() {
        // A new project is made first, and the map created next is read back as the first entry of
        // the project's diagram list.
        menu.executeCommand("CreateNewPrjSeq");
        menu.executeCommand("CreateMindMapDiagramFromPrj");
        return (UDiagram) ERModelManager.getDiagrams().get(0);
    }

    @Test
    void job34ImportsAMindMapTemplate() throws Exception {
        // The whole job runs on the event thread; the timer armed inside it confirms the merge
        // dialog while the import waits.
        SwingUtilities.invokeAndWait(() -> {
            UDiagram template = newMindMap();
            File file = home.resolve("template.asta").toFile();
            try {
                // Saves the project holding the map to the template file that the import reads.
                AppContext.ProjectAccess.getCurrentProject().doc.save(file.getPath());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Switches to a new project, so any diagram found afterwards must have come from the
            // template.
            menu.executeCommand("CreateNewPrjSeq");
            ImportTemplateMindmapCommand importer = new ImportTemplateMindmapCommand();
            // The template is set directly, so no file chooser shows.
            importer.templateFile = file;
            // Armed before the command runs, so the merge dialog is confirmed with OK, using the
            // button text from the program's resources.
            answer(EasyMergeDialog.class, AppContext2.getResources().getString("projectview.button.ok.label"));
            menu.executeCommand(importer);
            List diagrams = ERModelManager.getDiagrams();
            // Expects exactly one diagram, carrying the template map's name and the MindMap type.
            assertEquals(1, diagrams.size());
            assertEquals(template.getNameString(), ((UDiagram) diagrams.get(0)).getNameString());
            assertEquals("MindMap", ((UDiagram) diagrams.get(0)).getDiagramType());
        });
    }

    @Test
    void job35ExportsOnlyTheSelectedOfTwoMindMapsFromItsTreePopup() throws Exception {
        // Two maps are made and only the second is exported, so a result holding only its name
        // shows that the first map was left out.
        UDiagram second = WindowDriver.onScreen(() -> {
            newMindMap();
            menu.executeCommand("CreateMindMapDiagramFromPrj");
            // The mind-map directory is set to home, which is where the exported file is read from
            // below.
            AppContext.setMindMapDirectory(home.toString());
            return (UDiagram) ERModelManager.getDiagrams().get(1);
        });
        // Armed before the right-click, so the export dialog is confirmed with OK.
        answer(ExportFileDialog.class, AppContext2.getResources().getString("projectview.button.ok.label"));
        // The project tree is the view inside the scroll pane that the project view returns.
        JTree tree = WindowDriver.onScreen(() -> (JTree) ((JScrollPane) AppContext.viewManager.getProjectView().getTreeComponent()).getViewport().getView());
        Rectangle row = WindowDriver.onScreen(() -> {
            // getRowCount is read again on each pass, so the loop also visits rows that appear
            // when a row above them is expanded.
            for (int r = 0; r < tree.getRowCount(); r++) {
                tree.expandRow(r);
                Object user = ((DefaultMutableTreeNode) tree.getPathForRow(r).getLastPathComponent()).getUserObject();
                // Compares by identity with the diagram created above.
                if (user instanceof ModelRef && ((ModelRef) user).getElement() == second) {
                    return tree.getRowBounds(r);
                }
            }
            return null;
        });
        // Right-clicks 5 px in from the row's left edge and halfway down it (bounds with y 40 and
        // height 20 give y 50), then picks the ExportSpecifiedModelFromPrj entry of the popup.
        WindowDriver.click(WindowDriver.rightClick(tree, row.x + 5, row.y + row.height / 2), "ExportSpecifiedModelFromPrj");
        JomtEntityStore store = new JomtEntityStore();
        // The export is read back from home, from a file named after the diagram plus .asta.
        store.load(home.resolve(second.getNameString() + ".asta").toString());
        List diagrams = new ArrayList();
        // Collects the names of every diagram entity in the loaded file, in the store's iteration
        // order.
        for (Iterator i = store.getEntityRoot().entityIterator(); i.hasNext();) {
            Object entity = i.next();
            if (entity instanceof UDiagram) {
                diagrams.add(((UDiagram) entity).getNameString());
            }
        }
        assertEquals(List.of(second.getNameString()), diagrams);
    }

    @Test
    void job23ANewerTemplateRefusedWithNoMakesNoProject() throws Exception {
        // The template is built without the program, from the default model.
        JomtEntityStore template = new JomtEntityStore();
        DefaultModelBuilder.createDefaultModel(template, false);
        template.beginTransaction();
        // Adds the class Later inside its own transaction.
        ClassifierFactory.createClass(template, ERModelManager.getProjectModel(template), "Later");
        template.commitTransaction();
        int version = JomtEntityStore.modelVersion;
        // Raises the model version by one for this save only, so the file claims a newer model.
        // The finally block restores the value even when saving fails, so later code and tests see
        // the real version.
        JomtEntityStore.modelVersion = version + 1;
        try {
            template.saveAs(home.resolve("newer.asta").toString());
        } finally {
            JomtEntityStore.modelVersion = version;
        }
        // Picks the file through the new-project-by-template entry and its file chooser.
        choose("CreateNewPrjByTemplateSeq", home.resolve("newer.asta"));
        // Waits for the question about opening the newer template read-only.
        WindowDriver.await(() -> shown(JOptionPane.class) != null && shown(JOptionPane.class).getMessage().toString().contains("read-only"),
                "the program asks to open the newer template read-only");
        // Setting the pane's value to NO_OPTION answers as the No button would; it is done on the
        // event thread.
        SwingUtilities.invokeAndWait(() -> shown(JOptionPane.class).setValue(JOptionPane.NO_OPTION));
        // After the refusal, a second message reports that the template cannot be used.
        WindowDriver.await(() -> shown(JOptionPane.class) != null && shown(JOptionPane.class).getMessage().toString().contains("cannot be opened"),
                "the program tells it cannot use the template");
        SwingUtilities.invokeAndWait(() -> shown(JOptionPane.class).setValue(JOptionPane.OK_OPTION));
        // Lets the program finish its work before checking that no project was made.
        WindowDriver.settle();
        assertNull(ProjectManager.getCurrentProject());
    }

    @Test
    void job29ImportsARoseModelAsANewProjectWithNoProjectOpen() throws Exception {
        // Petal text of a Rose model that holds one class, Order, under the Logical View.
        Path ptl = Files.writeString(home.resolve("shop.ptl"), String.join("\n",
                "(object Petal version 42)",
                "(object Design \"Logical View\" root_category (object Class_Category \"Logical View\"",
                "  logical_models (list unit_reference_list (object Class \"Order\" quid \"A1\"))))"));
        // Precondition: no project is open yet.
        assertNull(ProjectManager.getCurrentProject());
        choose("OpenPtl", ptl);
        // The imported model becomes the project, saved as shop.asta beside the .ptl file with the
        // same base name.
        WindowDriver.await(() -> ProjectManager.getCurrentProject() != null
                && home.resolve("shop.asta").toString().equals(ProjectManager.getCurrentProject().doc.getFilePath()),
                "the Rose model becomes the project");
        // The first element owned by the project model must be the class Order.
        assertEquals("Order", WindowDriver.onScreen(() -> ((UModelElement) ERModelManager.getProjectModel().getOwnedElements().get(0)).getNameString()));
    }

    @Test
    void job31TheReferenceProjectsProgressWindowHasAReadableTitle() throws Exception {
        // Saves a default model as stock.asta, to be added as a reference project.
        JomtEntityStore stock = new JomtEntityStore();
        DefaultModelBuilder.createDefaultModel(stock, false);
        stock.saveAs(home.resolve("stock.asta").toString());
        // A copy-on-write list, because the listener adds to it on the event thread while await
        // reads it from the test thread.
        List<String> titles = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Records the title of every JDialog that opens, whichever code opens it.
        java.awt.event.AWTEventListener opened = e -> {
            if (e.getID() == java.awt.event.WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog) {
                titles.add(((JDialog) e.getSource()).getTitle());
            }
        };
        java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(opened, java.awt.AWTEvent.WINDOW_EVENT_MASK);
        try {
            // Opens a new project first; the reference project is then added to it.
            WindowDriver.click("CreateNewPrjSeq");
            choose("AddReferedModels", home.resolve("stock.asta"));
            // The failure message includes the titles seen so far.
            WindowDriver.await(() -> titles.contains("Add Reference Project..."), "the progress window is titled as the menu entry: " + titles);
        } finally {
            // Removed in finally so that the global listener does not outlive the test.
            java.awt.Toolkit.getDefaultToolkit().removeAWTEventListener(opened);
        }
    }

    /** Clicks the menu entry and chooses the file in the file chooser it shows. */
    private static void choose(String entry, Path file) throws Exception {
        // The click runs on its own thread, so this thread stays free to find and answer the
        // chooser before the click has returned.
        new Thread(() -> {
            try {
                WindowDriver.click(entry);
            } catch (Exception e) {
                // An exception here ends only that thread; the test then fails at the wait below.
                throw new IllegalStateException(e);
            }
        }).start();
        WindowDriver.await(() -> shown(JFileChooser.class) != null, "the file chooser shows");
        // On the event thread, selects the file and approves it as the chooser's approve button
        // would.
        SwingUtilities.invokeAndWait(() -> {
            JFileChooser chooser = shown(JFileChooser.class);
            chooser.setSelectedFile(file.toFile());
            chooser.approveSelection();
        });
    }

    /**
     * Returns the first component of that type in any showing window other than the main frame, or
     * null when there is none.
     */
    private static <T> T shown(Class<T> type) {
        for (Window window : Window.getWindows()) {
            // The main frame is skipped so that components inside it are never returned.
            T found = window.isShowing() && window != WindowDriver.frame() ? find(window, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T> T find(Container container, Class<T> type) {
        // Searches depth-first and returns the first match, without searching inside it; returns
        // null when nothing matches.
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
