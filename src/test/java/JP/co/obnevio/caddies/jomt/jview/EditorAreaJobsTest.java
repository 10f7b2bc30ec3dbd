/*
 * Checks the editor area of the main window. It covers File > New closing the old project's
 * editors, a right click on an unselected tab selecting it and showing its popup, and arrow keys
 * moving a selected class. Each test starts a window with a new project and ends by marking the
 * project unmodified before stopping. Events are dispatched on the screen thread by small helpers
 * that settle afterwards, and the tab pane is found by a search of the frame's component tree.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.view.swing.EditorTabbedPane;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

import javax.swing.JPopupMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 115 and the editor area: what File > New leaves open and the popup of the editor tabs.
 */
class EditorAreaJobsTest {

    @BeforeEach
    void start(@TempDir Path home) throws Exception {
        WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
    }

    @AfterEach
    void stop() throws Exception {
        WindowDriver.onScreen(() -> { AppContext.ProjectAccess.getCurrentProject().doc.setModified(false); return null; });
        WindowDriver.stop();
    }

    @Test
    void newProjectClosesTheEditorsOfTheOldOne() throws Exception {
        WindowDriver.click("CreateClassDiagramFromPrj");
        WindowDriver.click("CreateRequirementTableFromPrj");
        assertEquals(2, AppContext.viewManager.getEditors().size());
        // Marked unmodified so the second File > New does not stop to ask about this project.
        WindowDriver.onScreen(() -> { AppContext.ProjectAccess.getCurrentProject().doc.setModified(false); return null; });
        WindowDriver.click("CreateNewPrjSeq");
        assertEquals(0, WindowDriver.onScreen(() -> AppContext.viewManager.getEditors().size()));
        // tabs() looks the pane up again, so the count is taken from the pane now in the frame.
        assertEquals(0, WindowDriver.onScreen(tabs()::getTabCount));
    }

    @Test
    void rightClickOnATabNotSelectedShowsItsPopup() throws Exception {
        WindowDriver.click("CreateClassDiagramFromPrj");
        WindowDriver.click("CreateClassDiagramFromPrj");
        EditorTabbedPane tabs = tabs();
        Rectangle first = WindowDriver.onScreen(() -> tabs.getBoundsAt(0));
        // The second diagram made is the selected tab, at index 1.
        assertEquals(1, (int) WindowDriver.onScreen(tabs::getSelectedIndex));
        JPopupMenu popup = WindowDriver.rightClick(tabs, (int) first.getCenterX(), (int) first.getCenterY());
        // The pause and settle give the popup time to appear before its visibility is checked.
        Thread.sleep(300);
        WindowDriver.settle();
        assertEquals(0, (int) WindowDriver.onScreen(tabs::getSelectedIndex));
        assertTrue(popup != null && WindowDriver.onScreen(popup::isVisible), "the tab's popup shows");
        WindowDriver.click(popup, "CloseAllDiagramEditor");
        assertEquals(0, WindowDriver.onScreen(tabs::getTabCount));
    }

    @Test
    void arrowKeyMovesTheSelectedClass() throws Exception {
        WindowDriver.click("CreateClassDiagramFromPrj");
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        WindowDriver.click("SetMode%CreateClassMode");
        mouse(view, MouseEvent.MOUSE_PRESSED, 100, 100);
        mouse(view, MouseEvent.MOUSE_RELEASED, 100, 100);
        // Index 0 holds the presentation the diagram starts with, so the new class is at index 1.
        IRectPresentation a = (IRectPresentation) view.getDiagram().getPresentations().get(1);
        WindowDriver.click("SetMode%DefaultSelectionMode");
        // The press at 110,110 lands inside the class placed at 100,100 and selects it.
        mouse(view, MouseEvent.MOUSE_PRESSED, 110, 110);
        mouse(view, MouseEvent.MOUSE_RELEASED, 110, 110);
        double x = a.getLocation().x, y = a.getLocation().y;
        key(view, KeyEvent.VK_RIGHT);
        key(view, KeyEvent.VK_DOWN);
        // Only the direction is checked, not how far one key press moves the class.
        assertTrue(a.getLocation().x > x && a.getLocation().y > y, "the class moved right and down");
    }

    private static void mouse(DiagramView view, int id, int x, int y) throws Exception {
        WindowDriver.onScreen(() -> {
            // Every event carries the left-button mask, including the release.
            view.getCanvas().dispatchEvent(new MouseEvent(view.getCanvas(), id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        WindowDriver.settle();
    }

    private static void key(DiagramView view, int code) throws Exception {
        WindowDriver.onScreen(() -> {
            for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED }) {
                view.getCanvas().dispatchEvent(new KeyEvent(view.getCanvas(), id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
            }
            return null;
        });
        WindowDriver.settle();
    }

    private static EditorTabbedPane tabs() throws Exception {
        return WindowDriver.onScreen(() -> find(WindowDriver.frame(), EditorTabbedPane.class));
    }

    /**
     * Depth first in component order; returns the first match, or null if none is found.
     */
    private static <T extends Component> T find(Container container, Class<T> type) {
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
}
