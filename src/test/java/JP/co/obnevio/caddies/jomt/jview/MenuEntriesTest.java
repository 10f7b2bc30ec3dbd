package JP.co.obnevio.caddies.jomt.jview;

import static JP.co.obnevio.caddies.jomt.WindowDriver.click;
import static JP.co.obnevio.caddies.jomt.WindowDriver.onScreen;
import static JP.co.obnevio.caddies.jomt.WindowDriver.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.awt.GraphicsEnvironment;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The menus, keys and popups of the main window reach the jobs that only they start: each job is
 * fired through the built entry, so that a lost entry or binding fails.
 */
class MenuEntriesTest {

    @TempDir
    Path home;

    @BeforeEach
    void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        WindowDriver.start(home);
        click("CreateNewPrjSeq");
    }

    @AfterEach
    void stop() throws Exception {
        WindowDriver.stop();
    }

    @Test
    void diagramMenuMakesAUseCaseDiagramThatUndoTakesBackAndRedoMakesAgain() throws Exception {
        click("CreateUseCaseDiagramFromPrj");
        assertEquals("UseCase Diagram", onScreen(() -> AppContext.viewManager.getCurrentDiagram().getDiagramType()));
        press("ctrl Z");
        assertEquals(0, onScreen(() -> ERModelManager.getDiagrams().size()));
        click("Redo");
        assertEquals(1, onScreen(() -> ERModelManager.getDiagrams().size()));
    }
}
