/*
 * Checks Select All, Delete and Undo on a class diagram by driving the running program: two
 * classes are placed with clicks, and everything is then selected and deleted. count() reports the
 * class boxes and frames as a string, so each step is checked with a single comparison.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.Component;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 72 by use: Select All and Delete on a class diagram with its frame. */
class SelectAllDeleteJobsTest {

    @Test
    void job72SelectAllDeleteRemovesTheClassesAndKeepsTheFrame(@TempDir Path home) throws Exception {
        WindowDriver.start(home);
        try {
            WindowDriver.click("CreateNewPrjSeq");
            WindowDriver.click("CreateClassDiagramFromPrj");
            DiagramView view = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
            Component canvas = view.getComponent();
            WindowDriver.click("SetMode%CreateClassMode");
            WindowDriver.clickAt(canvas, 150, 150, 0, 1);
            WindowDriver.click("SetMode%CreateClassMode");
            WindowDriver.clickAt(canvas, 450, 150, 0, 1);
            WindowDriver.click("SetMode%DefaultSelectionMode");
            assertEquals("2 classes 1 frames", count(view));
            WindowDriver.press("ctrl A");
            // The delete removes both boxes while the frame stays.
            WindowDriver.click("DeleteFromModel");
            assertEquals("0 classes 1 frames", count(view));
            // Undo brings both boxes back.
            WindowDriver.click("Undo");
            assertEquals("2 classes 1 frames", count(view));
        } finally {
            WindowDriver.stop();
        }
    }

    /** The class boxes and frames on the diagram. */
    private static String count(DiagramView view) throws Exception {
        return WindowDriver.onScreen(() -> {
            int classes = 0;
            int frames = 0;
            // Counted on the event thread through onScreen.
            for (Object p : view.getDiagram().getPresentations()) {
                classes += p instanceof IClassifierPresentation ? 1 : 0;
                frames += p instanceof IFramePresentation ? 1 : 0;
            }
            return classes + " classes " + frames + " frames";
        });
    }
}
