/*
 * Builds flowchart and sequence diagrams through menu entries and palette modes, then checks the
 * arrows, popup and point lists of the lines made. Clicks and drags go to the canvas through
 * WindowDriver's own clickAt and drag. The view field is set by diagram and then used by click,
 * drag and added, so each test must call diagram first.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 87 and 92 by use: a flowchart flow drawn with the palette shows its arrowhead at its
 * target and has a popup menu, a message bent by dragging its middle keeps its ends on its
 * activations, and the message tool dragged along one lifeline makes a self message.
 */
class LineDrawingJobsTest {

    /**
     * Set by diagram and used by every helper below.
     */
    private DiagramView view;

    @BeforeEach
    void start(@TempDir Path home) throws Exception {
        WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
    }

    @AfterEach
    void stop() throws Exception {
        WindowDriver.stop();
        AppContext.ProjectAccess.setCurrentProject(null);
    }

    @Test
    void job92FlowchartFlowHasItsArrowheadAtTheTarget() throws Exception {
        diagram("CreateFlowChartDiagramFromPrj");
        WindowDriver.click("SetMode%CreateActionStateMode");
        click(100, 100, 1);
        WindowDriver.click("SetMode%CreateActionStateMode");
        click(100, 300, 1);
        WindowDriver.click("SetMode%com.fenralia.judebiz.control.mode.CreateFlowTransitionSolidArrowMode");
        // The drag runs from near the first action's click point to near the second's, so the flow
        // goes downward from source to target.
        drag(140, 120, 140, 320);
        IUPresentation flow = added(ITransitionPresentation.class);
        // getElement gives the flow's view element. Its line field holds the arrow kind drawn at
        // each end.
        PresentationView line = (PresentationView) WindowDriver.onScreen(() -> view.getElement(flow));
        assertEquals(1, WindowDriver.onScreen(() -> line.line.getEndArrow()), "an open arrow at the target");
        assertEquals(0, WindowDriver.onScreen(() -> line.line.getStartArrow()), "none at the source");
    }

    @Test
    void job92FlowchartFlowHasAPopupMenu() throws Exception {
        diagram("CreateFlowChartDiagramFromPrj");
        WindowDriver.click("SetMode%CreateActionStateMode");
        click(100, 100, 1);
        WindowDriver.click("SetMode%CreateActionStateMode");
        click(100, 300, 1);
        WindowDriver.click("SetMode%com.fenralia.judebiz.control.mode.CreateFlowTransitionSolidArrowMode");
        drag(140, 120, 140, 320);
        WindowDriver.click("SetMode%DefaultSelectionMode");
        assertNotNull(added(ITransitionPresentation.class), "a flow is made");
        // 140,220 lies halfway along the vertical flow, so the right click lands on the line. A
        // non-null result means a popup opened.
        assertNotNull(WindowDriver.rightClick(view.getCanvas(), 140, 220), "the flow's popup menu shows");
    }

    @Test
    void job87MessageBentByItsMiddleKeepsItsEnds() throws Exception {
        IMessagePresentation call = lifelinesAndCall();
        Pnt2d[] straight = call.getAllPoints();
        // The cast applies to the sum before integer division, giving a point halfway between the
        // two ends. y comes from the start because the call is horizontal.
        int x = (int) (straight[0].x + straight[1].x) / 2, y = (int) straight[0].y;
        click(x, y, 1);
        // The click selects the call before its middle is dragged 30 pixels down.
        drag(x, y, x, y + 30);
        Pnt2d[] pts = call.getAllPoints();
        // The bend adds one point between the ends. The ends are compared through toString, so
        // their coordinates must match exactly.
        assertEquals(3, pts.length, "the call is bent: " + Arrays.toString(pts));
        assertEquals(straight[0].toString(), pts[0].toString(), "the start stays on the source activation");
        assertEquals(straight[1].toString(), pts[2].toString(), "the end stays on the target activation");
    }

    @Test
    void job87MessageDraggedAlongOneLifelineIsASelfMessage() throws Exception {
        diagram("CreateSequenceDiagramFromPrj");
        // A double click places one lifeline. The message drag then runs 40 pixels down at x 125,
        // staying on that lifeline.
        click(80, 200, 2);
        WindowDriver.click("SetMode%CreateMessageMode");
        drag(125, 200, 125, 240);
        IMessagePresentation self = (IMessagePresentation) added(IMessagePresentation.class);
        assertNotNull(self, "a message is made");
        assertSame(((IActivationPresentation) self.getSourcePresentation()).getFather(),
                ((IActivationPresentation) self.getTargetPresentation()).getFather(), "on one lifeline");
        // A self message is expected as a four-point loop.
        assertEquals(4, self.getAllPoints().length, "drawn as a loop: " + Arrays.toString(self.getAllPoints()));
    }

    private IMessagePresentation lifelinesAndCall() throws Exception {
        diagram("CreateSequenceDiagramFromPrj");
        // Two double clicks place lifelines at x 80 and 330. The message drag from 125 to 375 runs
        // across between them.
        click(80, 200, 2);
        click(330, 200, 2);
        WindowDriver.click("SetMode%CreateMessageMode");
        drag(125, 200, 375, 200);
        WindowDriver.click("SetMode%DefaultSelectionMode");
        return (IMessagePresentation) added(IMessagePresentation.class);
    }

    private void diagram(String entry) throws Exception {
        WindowDriver.click(entry);
        view = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
    }

    /** The last presentation of the kind on the diagram. */
    private IUPresentation added(Class<?> kind) throws Exception {
        // found is overwritten on each match, so the last match in list order is returned, or
        // null. The list is copied on the event thread and iterated off it.
        IUPresentation found = null;
        for (Object p : WindowDriver.onScreen(() -> new ArrayList<Object>(view.getDiagram().getPresentations()))) {
            found = kind.isInstance(p) ? (IUPresentation) p : found;
        }
        return found;
    }


    private void click(int x, int y, int clicks) throws Exception {
        WindowDriver.clickAt(view.getCanvas(), x, y, 0, clicks);
    }

    private void drag(int x1, int y1, int x2, int y2) throws Exception {
        WindowDriver.drag(view.getCanvas(), x1, y1, x2, y2, 0);
    }
}
