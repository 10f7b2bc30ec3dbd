/*
 * Runs the window's XMI export and both XMI import entries on a mind map with one topic inside a
 * boundary. It then checks that the imported map still links the topic and the boundary both ways.
 * One window serves every test of the class; it is started once with message dialogs disabled.
 * clickChoosing clicks a menu entry on a helper thread and, while that thread lives, polls the
 * windows every 50 ms. It answers the first file chooser once and presses Ok in each merge dialog
 * that shows.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MergeDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CommandManager;

/** XMI export and import, as the File menu runs them, keep what the first round trips lost. */
class XmiRoundTripMoreJobsTest {

    /**
     * Static so that the one window started in BeforeAll can use it as home.
     */
    @TempDir
    static Path home;

    @BeforeAll
    static void start() throws Exception {
        WindowDriver.start(home);
        // Message dialogs stay off for the whole class and are turned back on before the window
        // stops.
        MessageDialogs.setDisabled(true);
    }

    @AfterAll
    static void stop() throws Exception {
        MessageDialogs.setDisabled(false);
        WindowDriver.stop();
    }

    private static EntityStore doc() {
        return AppContext.ProjectAccess.getCurrentProject().doc;
    }

    /** The first component of the type (or button with the text) in the container. */
    private static Component find(Container container, Class<?> type, String text) {
        for (Component c : container.getComponents()) {
            // With null text any instance of the type matches; with text given, the match is cast
            // to AbstractButton, so the type must be a button class.
            Component found = type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())) ? c
                    : c instanceof Container ? find((Container) c, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the menu entry, gives its file chooser the file and says Ok to the merge dialog. */
    private static void clickChoosing(String entry, File file) throws Exception {
        Thread waiter = new Thread(() -> {
            try {
                WindowDriver.click(entry);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        waiter.start();
        // Polling ends when the clicking thread finishes, that is, when the menu action has
        // returned.
        for (boolean chosen = false; waiter.isAlive(); Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                // chosen makes sure only one chooser is answered; after it, only merge dialogs are
                // handled.
                JFileChooser chooser = !chosen && w.isShowing() ? (JFileChooser) find(w, JFileChooser.class, null) : null;
                chosen |= chooser != null;
                if (chooser != null) {
                    SwingUtilities.invokeAndWait(() -> {
                        chooser.setSelectedFile(file);
                        chooser.approveSelection();
                    });
                } else if (w instanceof MergeDialog && w.isShowing()) {
                    SwingUtilities.invokeAndWait(((AbstractButton) find(w, AbstractButton.class, "Ok"))::doClick);
                }
            }
        }
    }

    /** A topic's boundary on a mind map comes back, round its topic, from the XMI by every import. */
    @Test
    void mindMapBoundaryIsReadBack(@TempDir Path dir) throws Exception {
        WindowDriver.onScreen(() -> {
            new CreateNewPrjCommand().execute();
            return null;
        });
        WindowDriver.click("CreateMindMapDiagramFromPrj");
        WindowDriver.onScreen(() -> {
            UMindMapDiagram map = (UMindMapDiagram) AppContext.viewManager.getCurrentDiagram();
            // The topic is made through the command manager under the map's root, and its
            // presentation is read back from the command.
            CreateMMTopicCommand create = new CreateMMTopicCommand();
            create.setDiagram(map);
            create.setParentTopic(map.getRoot());
            create.setTopicText("Goals");
            CommandManager.getInstance().run(create);
            MMTopicPresentation topic = (MMTopicPresentation) create.getCreatedTopic();
            // The boundary is added with no model and then linked both ways: it serves the topic,
            // and the topic names it as its boundary.
            doc().beginTransaction();
            MMBoundaryPresentation boundary = new MMBoundaryPresentation();
            new SimpleDiagram(doc(), map).addPresentation(boundary, null);
            boundary.addServer(topic);
            topic.setBoundary(boundary);
            doc().commitTransaction();
            return null;
        });
        // Exported under the name map; the imports below read map.xml, the file the export is
        // expected to write.
        clickChoosing("ExportXMI", dir.resolve("map").toFile());
        // Each import runs into its own new project, so the two do not see each other's elements.
        for (String entry : new String[] {"ImportXMI", "ImportXMIByName"}) {
            WindowDriver.onScreen(() -> {
                new CreateNewPrjCommand().execute();
                return null;
            });
            clickChoosing(entry, dir.resolve("map.xml").toFile());
            WindowDriver.onScreen(() -> {
                UMindMapDiagram map = null;
                // If several mind maps were present, the last one in entity order would be
                // checked.
                for (Object o : doc().getAllEntities()) {
                    map = o instanceof UMindMapDiagram ? (UMindMapDiagram) o : map;
                }
                // Goals was the only topic created, so it is expected as the root's first child.
                IMMTopicPresentation goals = (IMMTopicPresentation) map.getRoot().getChildren().get(0);
                assertEquals("Goals", goals.getLabel());
                // The entry name labels the assertion, so a failure tells which import lost the
                // link.
                assertSame(goals, goals.getBoundary().getTopic(), entry);
                assertSame(map, ((MMBoundaryPresentation) goals.getBoundary()).getDiagram());
                return null;
            });
        }
    }
}
