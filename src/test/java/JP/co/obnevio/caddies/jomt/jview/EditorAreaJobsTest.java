package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.view.swing.EditorTabbedPane;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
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
        WindowDriver.onScreen(() -> { AppContext.ProjectAccess.getCurrentProject().doc.setModified(false); return null; });
        WindowDriver.click("CreateNewPrjSeq");
        assertEquals(0, WindowDriver.onScreen(() -> AppContext.viewManager.getEditors().size()));
        assertEquals(0, WindowDriver.onScreen(tabs()::getTabCount));
    }

    @Test
    void rightClickOnATabNotSelectedShowsItsPopup() throws Exception {
        WindowDriver.click("CreateClassDiagramFromPrj");
        WindowDriver.click("CreateClassDiagramFromPrj");
        EditorTabbedPane tabs = tabs();
        Rectangle first = WindowDriver.onScreen(() -> tabs.getBoundsAt(0));
        assertEquals(1, (int) WindowDriver.onScreen(tabs::getSelectedIndex));
        JPopupMenu popup = WindowDriver.rightClick(tabs, (int) first.getCenterX(), (int) first.getCenterY());
        Thread.sleep(300);
        WindowDriver.settle();
        assertEquals(0, (int) WindowDriver.onScreen(tabs::getSelectedIndex));
        assertTrue(popup != null && WindowDriver.onScreen(popup::isVisible), "the tab's popup shows");
        WindowDriver.click(popup, "CloseAllDiagramEditor");
        assertEquals(0, WindowDriver.onScreen(tabs::getTabCount));
    }

    private static EditorTabbedPane tabs() throws Exception {
        return WindowDriver.onScreen(() -> find(WindowDriver.frame(), EditorTabbedPane.class));
    }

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
