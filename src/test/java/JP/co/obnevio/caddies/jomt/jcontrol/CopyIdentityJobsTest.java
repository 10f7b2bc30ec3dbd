/*
 * Drives the main window to place a state on a new state chart, name it, copy it and paste it,
 * then collects the ids of every state model shown on the diagram. Two different ids show the
 * paste made a model element of its own instead of a second view of the first. The window is
 * started and stopped inside the test, the stop in finally so a failing step still closes it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 73 by use: a state copied by Edit > Copy and pasted by Edit > Paste is a model element with an id of its own. */
class CopyIdentityJobsTest {

    @Test
    void job73PastedStateHasAnIdOfItsOwn(@TempDir Path home) throws Exception {
        WindowDriver.start(home);
        try {
            WindowDriver.click("CreateNewPrjSeq");
            WindowDriver.click("CreateStateChartDiagramFromPrj");
            // The canvas of this view receives all the clicks below.
            DiagramView view = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
            WindowDriver.click("SetMode%CreateSimpleStateMode");
            // With the simple state mode set, a single click at (200,200) places the state.
            WindowDriver.clickAt(view.getCanvas(), 200, 200, 0, 1);
            WindowDriver.onScreen(() -> {
                // Placing the state opens an in-place name editor; its text is set and an Enter
                // key press is dispatched to commit the name.
                JTextField name = view.getEditingLabel().getTextField();
                name.setText("Idle");
                name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
                return null;
            });
            // Back to selection mode, so the next click selects the state instead of placing
            // another.
            WindowDriver.click("SetMode%DefaultSelectionMode");
            // A point just inside the state placed at (200,200), selecting it for the copy.
            WindowDriver.clickAt(view.getCanvas(), 210, 210, 0, 1);
            WindowDriver.click("CutCopy");
            WindowDriver.click("Paste");
            List<String> ids = WindowDriver.onScreen(() -> {
                List<String> found = new ArrayList<>();
                for (Object p : view.getDiagram().getPresentations()) {
                    // Each presentation is cast to IUPresentation and only those whose model is a
                    // UState are counted.
                    if (((IUPresentation) p).getModel() instanceof UState) {
                        found.add(((IUPresentation) p).getModel().getId());
                    }
                }
                return found;
            });
            // Exactly two states, the original and the pasted one, before their ids are compared.
            assertEquals(2, ids.size(), "the state and its copy");
            assertNotEquals(ids.get(0), ids.get(1));
        } finally {
            WindowDriver.stop();
        }
    }
}
