package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.CommandEvent;
import unnamed.CommandManager;
import unnamed.CoordinateConverter;

/**
 * Section H, jobs 102-104: mind maps made from the project tree's menu in the main window, their
 * topics, icons and styles set by command name on the selected topic, and a diagram converted into
 * a mind map. An error a command reports fails the test.
 */
class MindMapJobsTest {

    private static String oldHome;

    private UMindMapDiagram map;

    private IMMTopicPresentation first;

    private IMMTopicPresentation second;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        oldHome = System.getProperty("user.home");
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        AppContext.suppressLaunchCheck = true;
        Jude.main(new String[0]);
    }

    @AfterAll
    static void stop() throws Exception {
        if (oldHome != null) {
            SwingUtilities.invokeAndWait(() -> ((JFrame) AppContext.viewManager.getMainFrame().getComponent()).dispose());
            AppContext.viewManager = null;
            AppContext.suppressLaunchCheck = false;
            AppContext.suppressDialogs = false;
            ErrorSettings.throwOnError = false;
            System.setProperty("user.home", oldHome);
        }
    }

    /** A new project; Diagram > Mind Map opens a map, where topics "1" (with child "1.1") and "2" hang on the root. */
    @BeforeEach
    void newMindMap() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            AppContext.suppressDialogs = true;
            ErrorSettings.throwOnError = true;
            menu("CreateNewPrj");
            menu("CreateMindMapDiagramFromPrj");
            map = (UMindMapDiagram) AppContext.viewManager.getCurrentDiagram();
            first = topic(map.getRoot(), "1");
            topic(first, "1.1");
            second = topic(map.getRoot(), "2");
        });
    }

    private IMMTopicPresentation topic(IMMTopicPresentation parent, String text) {
        CreateMMTopicCommand create = new CreateMMTopicCommand();
        create.setDiagram(map);
        create.setParentTopic(parent);
        create.setTopicText(text);
        CommandManager.getInstance().run(create);
        return create.getCreatedTopic();
    }

    private static void menu(String command) {
        CommandManager.getInstance().execute(new CommandEvent(AppContext.viewManager, 0, command, 0, 1));
    }

    private static void select(IMMTopicPresentation topic) {
        AppContext.viewManager.getCurrentDiagramView().selectPresentation(topic);
    }

    /** Job 102: the map is shown with its topics; the topic level of a floating topic folds it. */
    @Test
    void mindMapWithTopicsAndTheirLevel() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            assertSame(map, view.getDiagram());
            assertEquals(Arrays.asList(first, second), map.getRoot().getChildren());
            assertTrue(Arrays.asList(view.getPresentations()).contains(first));
            IMMTopicPresentation floating = topic(null, "F");
            topic(floating, "F.1");
            select(floating);
            menu("SetMMTopicLevel%0");
            assertTrue(floating.isFolded());
            assertFalse(first.isFolded());
        });
    }

    /** Job 103: an icon and a topic shape on the selected topic only. */
    @Test
    void iconAndStyleOfTheSelectedTopic() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            select(first);
            menu("AddMMIcon%priority1");
            menu("SetMMTopicStyle%line");
            assertEquals(Arrays.asList("priority1"), first.getMiniIcons());
            assertEquals("line", ((UPresentation) first).getStyleMapFromKey("shape"));
            assertTrue(second.getMiniIcons().isEmpty());
            assertEquals(null, ((UPresentation) second).getStyleMapFromKey("shape"));
        });
    }

    /** Job 104: the project converted into a new mind map, a topic linked to each of its diagrams. */
    @Test
    void classDiagramConvertedToAMindMap() throws Exception {
        UDiagram[] classes = new UDiagram[1];
        SwingUtilities.invokeAndWait(() -> {
            JomtEntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            doc.beginTransaction();
            classes[0] = new CreateClassDiagramFromPrjCommand().createDiagram(doc, ERModelManager.getProjectModel(doc));
            doc.commitTransaction();
            AppContext.viewManager.openDiagramView(new DiagramViewInfo(classes[0], new CoordinateConverter()));
        });
        WindowDriver.click("ConvertToMindmap");
        SwingUtilities.invokeAndWait(() -> {
            UMindMapDiagram converted = (UMindMapDiagram) AppContext.viewManager.getCurrentDiagram();
            assertNotSame(map, converted);
            List linked = new ArrayList();
            for (Object topic : converted.getRoot().getChildren()) {
                linked.add(((Hyperlink) ((IMMTopicPresentation) topic).getHyperlinks().get(0)).getExObservable());
            }
            assertEquals(new HashSet(Arrays.asList(classes[0], map)), new HashSet(linked));
        });
    }
}
