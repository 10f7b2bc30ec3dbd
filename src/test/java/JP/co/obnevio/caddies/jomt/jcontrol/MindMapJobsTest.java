/*
 * Drives one running instance of the program, launched once for the class on a display, through
 * the mind-map commands. User home is moved to a temp directory, and the launch, dialog and error
 * flags are set before launch and restored afterwards. Before each test a new project is made on
 * the event thread, holding a map with topics built through CreateMMTopicCommand. Tests then fire
 * commands by name through CommandManager, or click real popups through WindowDriver, and read
 * model state back inside invokeAndWait. The static flags and JomtEntityStore.modelVersion are
 * shared by every test, so each change to them is set back.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.ErrorSettings;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CommandEvent;
import unnamed.CommandManager;
import unnamed.CoordinateConverter;

/**
 * Section H, jobs 102-104: mind maps made from the project tree's menu in the main window, their
 * topics, icons and styles set by command name on the selected topic, and a diagram converted into
 * a mind map. An error a command reports fails the test.
 */
class MindMapJobsTest {

    /**
     * Stays null when the class is skipped for lack of a display, which is how stop knows there is
     * nothing to tear down.
     */
    private static String oldHome;

    /**
     * Set anew for each test by newMindMap on the event thread; topic() reads it as the diagram
     * the new topics go on.
     */
    private UMindMapDiagram map;

    private IMMTopicPresentation first;

    private IMMTopicPresentation second;

    @BeforeAll
    static void start() throws Exception {
        // A failed assumption skips every test in the class, and no state has been changed yet at
        // that point.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        oldHome = System.getProperty("user.home");
        // Anything the program writes under the user's home lands in a fresh temporary directory
        // instead.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        // This flag must be set before main runs, because the launch reads it.
        AppContext.suppressLaunchCheck = true;
        Jude.main(new String[0]);
    }

    @AfterAll
    static void stop() throws Exception {
        if (oldHome != null) {
            // The frame is disposed on the event thread, as Swing requires.
            SwingUtilities.invokeAndWait(() -> ((JFrame) AppContext.viewManager.getMainFrame().getComponent()).dispose());
            // These statics outlive the class, so they go back to their defaults for later test
            // classes in the same JVM.
            AppContext.viewManager = null;
            AppContext.suppressLaunchCheck = false;
            AppContext.suppressDialogs = false;
            ErrorSettings.throwOnError = false;
            System.setProperty("user.home", oldHome);
        }
    }

    /** A new project; Diagram > Mind Map opens a map, where topics "1" (with child "1.1") and "2" hang on the root, laid out. */
    @BeforeEach
    void newMindMap() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // These are set again for every test because mindMapOfAnOlderVersionOpens turns
            // dialogs back on.
            AppContext.suppressDialogs = true;
            ErrorSettings.throwOnError = true;
            menu("CreateNewPrj");
            menu("CreateMindMapDiagramFromPrj");
            // The map command leaves the new map as the current diagram, which is how it is picked
            // up here.
            map = (UMindMapDiagram) AppContext.viewManager.getCurrentDiagram();
            first = topic(map.getRoot(), "1");
            topic(first, "1.1");
            second = topic(map.getRoot(), "2");
            // Layout changes the model, so it runs inside a transaction on the project's store.
            JomtEntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            doc.beginTransaction();
            map.startLayout();
            doc.commitTransaction();
        });
    }

    /**
     * Creates a topic through the command manager and returns it; a null parent makes a floating
     * topic, as the level test uses.
     */
    private IMMTopicPresentation topic(IMMTopicPresentation parent, String text) {
        CreateMMTopicCommand create = new CreateMMTopicCommand();
        create.setDiagram(map);
        create.setParentTopic(parent);
        create.setTopicText(text);
        CommandManager.getInstance().run(create);
        return create.getCreatedTopic();
    }

    private static void menu(String command) {
        // The source is the view manager and the command text is the same name the menus carry,
        // including any "%argument" part.
        CommandManager.getInstance().execute(new CommandEvent(AppContext.viewManager, 0, command, 0, 1));
    }

    /** Right-clicks the topic on the canvas of the map, as a user opens its popup. */
    private static JPopupMenu rightClickOn(IMMTopicPresentation topic) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        Rectangle2d r = ((UPresentation) topic).getRect();
        // Converts the centre of the topic's rectangle from model to canvas pixels, so zoom and
        // scroll are taken into account; the casts truncate toward zero.
        return WindowDriver.rightClick(view.getCanvas(), (int) view.getCoordinateConverter().toViewX(r.getCenterX()),
                (int) view.getCoordinateConverter().toViewY(r.getCenterY()));
    }

    private static void select(IMMTopicPresentation topic) {
        // Called only inside invokeAndWait, since it changes the view's selection.
        AppContext.viewManager.getCurrentDiagramView().selectPresentation(topic);
    }

    /** Job 102: the map is shown with its topics; the topic level of a floating topic folds it. */
    @Test
    void mindMapWithTopicsAndTheirLevel() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            assertSame(map, view.getDiagram());
            // Children keep creation order, so the list is "1" then "2".
            assertEquals(Arrays.asList(first, second), map.getRoot().getChildren());
            assertNotNull(view.getElement((UPresentation) first), "the topic is drawn");
            IMMTopicPresentation floating = topic(null, "F");
            topic(floating, "F.1");
            select(floating);
            // Level 0 is applied to the selection only; the floating topic folds over its child
            // "F.1", and "1" with child "1.1" stays open.
            menu("SetMMTopicLevel%0");
            assertTrue(floating.isFolded());
            assertFalse(first.isFolded());
        });
    }

    /** Job 103: an icon and a topic shape from the popup of a topic, on that topic only. */
    @Test
    void iconAndStyleOfTheSelectedTopic() throws Exception {
        // This runs off the event thread, because WindowDriver posts real mouse events; each item
        // needs a fresh right click, since the popup closes after a pick.
        WindowDriver.click(rightClickOn(first), "AddMMIcon%priority1");
        WindowDriver.click(rightClickOn(first), "SetMMTopicStyle%line");
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(Arrays.asList("priority1"), first.getMiniIcons());
            assertEquals("line", ((UPresentation) first).getStyleMapFromKey("shape"));
            assertTrue(second.getMiniIcons().isEmpty());
            // The untouched topic has no shape entry at all, which shows the style went to the
            // selected topic alone.
            assertEquals(null, ((UPresentation) second).getStyleMapFromKey("shape"));
        });
    }

    /** Job 102: a map saved by an older version (model version 19) opens once the user agrees, with its topics. */
    @Test
    void mindMapOfAnOlderVersionOpens(@TempDir Path dir) throws Exception {
        String file = dir.resolve("old.asta").toString();
        // The version is lowered only around the save, so the file is written as version 19; the
        // finally block restores it even if the save throws.
        int version = JomtEntityStore.modelVersion;
        JomtEntityStore.modelVersion = 19;
        try {
            AppContext.ProjectAccess.getCurrentProject().doc.save(file);
        } finally {
            JomtEntityStore.modelVersion = version;
        }
        // Dialogs must show so the question about the older file appears; the next newMindMap
        // turns them off again.
        AppContext.suppressDialogs = false;
        // invokeLater is used because the open waits on a modal question, and invokeAndWait would
        // block this thread until the question closed, which only this thread can do.
        SwingUtilities.invokeLater(() -> menu("OpenPrjSeq%" + file));
        WindowDriver.await(() -> question() != null, "the program asks to open the older project");
        // Setting the value on the option pane answers it as a click on Yes would.
        SwingUtilities.invokeAndWait(() -> question().setValue(JOptionPane.YES_OPTION));
        // Both conditions are needed: the tree shows the current project, and that project was
        // loaded from the saved file.
        WindowDriver.await(() -> AppContext.viewManager.getProjectView().getProject() == AppContext.ProjectAccess.getCurrentProject()
                && file.equals(AppContext.ProjectAccess.getCurrentProject().doc.getFilePath()), "the project opens in the tree");
        // The map reloaded from the file still has its two root topics, "1" and "2"; "1.1" sits
        // under "1", so it is not counted.
        SwingUtilities.invokeAndWait(() -> assertEquals(2,
                ((UMindMapDiagram) ERModelManager.getDiagrams().get(0)).getRoot().getChildren().size()));
    }

    /**
     * Returns the option pane of the first showing dialog whose first content component is one, or
     * null while none is shown.
     */
    private static JOptionPane question() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
            }
        }
        return null;
    }

    /** Job 104: the project converted into a new mind map, a topic linked to each of its diagrams. */
    @Test
    void classDiagramConvertedToAMindMap() throws Exception {
        // A one-element array lets the event-thread lambda hand the new diagram back out.
        UDiagram[] classes = new UDiagram[1];
        SwingUtilities.invokeAndWait(() -> {
            JomtEntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            doc.beginTransaction();
            classes[0] = new CreateClassDiagramFromPrjCommand().createDiagram(doc, ERModelManager.getProjectModel(doc));
            doc.commitTransaction();
            // Opening a view makes the class diagram current, which is what the conversion acts
            // on.
            AppContext.viewManager.openDiagramView(new DiagramViewInfo(classes[0], new CoordinateConverter()));
        });
        // The converted map becomes the current diagram, which the next block reads.
        WindowDriver.click("ConvertToMindmap");
        SwingUtilities.invokeAndWait(() -> {
            UMindMapDiagram converted = (UMindMapDiagram) AppContext.viewManager.getCurrentDiagram();
            assertNotSame(map, converted);
            List linked = new ArrayList();
            for (Object topic : converted.getRoot().getChildren()) {
                // Each root topic carries a hyperlink as its first entry; getExObservable gives
                // the diagram that link points to.
                linked.add(((Hyperlink) ((IMMTopicPresentation) topic).getHyperlinks().get(0)).getExObservable());
            }
            // The check uses sets, so topic order is not checked; the project's two diagrams, the
            // class diagram and the first map, must each be linked.
            assertEquals(new HashSet(Arrays.asList(classes[0], map)), new HashSet(linked));
        });
    }
}
