package JP.co.obnevio.caddies.jomt.jcontrol;

import static JP.co.obnevio.caddies.jomt.WindowDriver.click;
import static JP.co.obnevio.caddies.jomt.WindowDriver.onScreen;
import static JP.co.obnevio.caddies.jomt.WindowDriver.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.CommandEvent;
import unnamed.CommandManager;

/**
 * Editing and report jobs that ran but gave the wrong result (issue 21), fired from the main
 * window's menus and keys on input made in the window.
 */
class EditingReportJobsTest {

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        WindowDriver.start(Files.createTempDirectory("home"));
    }

    @AfterAll
    static void stop() throws Exception {
        WindowDriver.stop();
    }

    @BeforeEach
    void newProject() throws Exception {
        click("CreateNewPrj");
    }

    private static EntityStore doc() {
        return AppContext.ProjectAccess.getCurrentProject().doc;
    }

    private static void post(String command) throws Exception {
        onScreen(() -> {
            CommandManager.getInstance().execute(new CommandEvent(AppContext.viewManager, 0, command, 0, 1));
            return null;
        });
    }

    private static void mouse(int id, int x, int y, int clicks) throws Exception {
        onScreen(() -> {
            Component c = AppContext.viewManager.getCurrentDiagramView().getCanvas();
            int mask = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
            c.dispatchEvent(new MouseEvent(c, id, 0, mask, x, y, clicks, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    private static void clickAt(int x, int y, int clicks) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, clicks);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, clicks);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, clicks);
    }

    /** A class diagram from the Diagram menu with a class made by a double click at (120, 120). */
    private static UClassifier classOnNewDiagram() throws Exception {
        click("CreateClassDiagramFromPrj");
        clickAt(120, 120, 1);
        clickAt(120, 120, 2);
        return onScreen(() -> {
            for (Object p : AppContext.viewManager.getCurrentDiagram().getPresentations()) {
                if (((IUPresentation) p).getModel() instanceof UClassifier) {
                    return (UClassifier) ((IUPresentation) p).getModel();
                }
            }
            return null;
        });
    }

    private static boolean inTree(Object element) throws Exception {
        return onScreen(() -> {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) AppContext.viewManager.getProjectView().getTree().getModel().getRoot();
            for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
                Object node = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
                if (node instanceof ModelRef && ((ModelRef) node).getElement() == element) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Job 72: the Delete key on a class chosen on the diagram removes it from the model and the tree. */
    @Test
    void deleteKeyRemovesTheClassFromTheModel() throws Exception {
        UClassifier c = classOnNewDiagram();
        assertNotNull(c);
        assertTrue(inTree(c));
        clickAt(125, 125, 1);
        press("DELETE");
        assertFalse(doc().contains(c));
        assertFalse(inTree(c));
    }

    /** Job 89: Diagram > Statemachine Diagram makes a statechart diagram with its state machine. */
    @Test
    void statemachineDiagramHasItsMachine() throws Exception {
        click("CreateStateChartDiagramFromPrj");
        UDiagram d = onScreen(() -> AppContext.viewManager.getCurrentDiagram());
        assertTrue(d instanceof UStateChartDiagram);
        assertNotNull(((UStateChartDiagram) d).getStateMachine().getTop());
    }

    /** Job 110: the project font is set on a new project (kept on its ER model). */
    @Test
    void projectFontOnANewProject() throws Exception {
        assertNotNull(ERModelManager.getERModel(doc()));
        SetFontCommand font = new SetFontCommand();
        font.setFont(new JP.co.obnevio.caddies.jomt.jutil.JFont("Serif", "Bold", 20, false, false));
        font.setAllDiagrams(true);
        onScreen(() -> CommandManager.getInstance().run(font));
        assertEquals("20", ((UModel) ERModelManager.getERModel(doc())).getStyleMapFromKey("font.size"));
    }
}
