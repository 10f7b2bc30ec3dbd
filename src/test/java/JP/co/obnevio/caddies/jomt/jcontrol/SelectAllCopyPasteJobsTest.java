/*
 * Checks Select All, Copy, Paste and Undo on a class diagram by driving the running program as a
 * user would. Two classes and an association are drawn with clicks and a drag, and then shortcut
 * keys act on the canvas. count() sums the diagram's presentations into one string, so each step
 * is checked with a single comparison of the box, line and frame counts and of how many distinct
 * classes the boxes show.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.Component;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 73 by use: Select All, Copy and Paste on a class diagram with its frame. */
class SelectAllCopyPasteJobsTest {

    @Test
    void job73SelectAllCopyPasteDuplicatesTheShapesAndKeepsTheFrame(@TempDir Path home) throws Exception {
        WindowDriver.start(home);
        try {
            WindowDriver.click("CreateNewPrjSeq");
            WindowDriver.click("CreateClassDiagramFromPrj");
            DiagramView view = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
            Component canvas = view.getComponent();
            WindowDriver.click("SetMode%CreateClassMode");
            // Each click in class-creation mode places a box, at (150,150) and then (450,150); the
            // mode is chosen again before the second box.
            WindowDriver.clickAt(canvas, 150, 150, 0, 1);
            WindowDriver.click("SetMode%CreateClassMode");
            WindowDriver.clickAt(canvas, 450, 150, 0, 1);
            WindowDriver.click("SetMode%CreateAssociationMode");
            // Dragging from inside the first box to inside the second draws the association.
            WindowDriver.drag(canvas, 170, 165, 470, 165, 0);
            WindowDriver.click("SetMode%DefaultSelectionMode");
            assertEquals("2 classes 1 lines 1 frames of 2 classes", count(view));
            WindowDriver.press("ctrl A");
            WindowDriver.press("ctrl C");
            // The paste doubles the boxes and lines, but the distinct class count stays at 2, so
            // the copies show the same classes; the frame count stays at 1.
            WindowDriver.press("ctrl V");
            assertEquals("4 classes 2 lines 1 frames of 2 classes", count(view));
            WindowDriver.click("Undo");
            assertEquals("2 classes 1 lines 1 frames of 2 classes", count(view));
        } finally {
            // Stopped in finally, so the program shuts down even when an assertion fails.
            WindowDriver.stop();
        }
    }

    /** The class boxes, lines and frames on the diagram, and how many classes the boxes show. */
    private static String count(DiagramView view) throws Exception {
        return WindowDriver.onScreen(() -> {
            int[] n = new int[3];
            Set<Object> classes = new HashSet<>();
            for (Object o : view.getDiagram().getPresentations()) {
                IUPresentation p = (IUPresentation) o;
                n[0] += p instanceof IClassifierPresentation ? 1 : 0;
                n[1] += p instanceof IAssociationPresentation ? 1 : 0;
                n[2] += p instanceof IFramePresentation ? 1 : 0;
                if (p instanceof IClassifierPresentation) {
                    // A set, so several boxes showing the same class count as one.
                    classes.add(p.getModel());
                }
            }
            return n[0] + " classes " + n[1] + " lines " + n[2] + " frames of " + classes.size() + " classes";
        });
    }
}
