/*
 * Drives the editor window with mouse gestures to check where line ends fall once their boxes
 * change. It covers association ends on a class that gains and loses an attribute, a class's size
 * after that round trip, a flowchart flow's ends, and a bent message after its activation moves to
 * another lifeline. Each test gets a new window and project in start() and loses them in stop().
 * diagram() sets the view field that the click, drag and lookup helpers use. assertOnOutline
 * checks a line's first and last points against its source and target boxes, using onOutline's
 * half-pixel tolerance.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 107, 113 and 120 by use: the ends of lines stay on the outlines of their boxes when a box
 * changes its size by its features, a class keeps the size it is made with, a flowchart flow ends
 * on its action, and a bent call stays bent when its activation is dragged to another lifeline.
 */
class LineEndJobsTest {

    /**
     * The view of the diagram opened by diagram(); click and drag send their events to its canvas.
     */
    private DiagramView view;

    @BeforeEach
    void start(@TempDir Path home) throws Exception {
        // Each test gets its own temporary home and a new project, so presentations from one test
        // never show up in another's diagram.
        WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
    }

    @AfterEach
    void stop() throws Exception {
        WindowDriver.stop();
        // Clears the current project once the window has stopped, so the next test's start does
        // not begin with it.
        AppContext.ProjectAccess.setCurrentProject(null);
    }

    @Test
    void job120AssociationEndStaysOnAClassThatGrowsAndShrinksWithAnAttribute() throws Throwable {
        diagram("CreateClassDiagramFromPrj");
        // Two double clicks on empty canvas place classes at x 300 and x 500. The drag below
        // starts and ends 10 pixels inside each of them.
        click(300, 300, 2);
        click(500, 300, 2);
        WindowDriver.click("SetMode%CreateAssociationMode");
        drag(310, 310, 510, 310);
        WindowDriver.click("SetMode%DefaultSelectionMode");
        // Taken once; the same line object is checked after the attribute is added and again after
        // it is deleted.
        IBinaryRelationPresentation line = (IBinaryRelationPresentation) added(IBinaryRelationPresentation.class);
        addAttributeAndDeleteIt(() -> assertOnOutline(line, "the attribute added"));
        assertOnOutline(line, "the attribute deleted");
    }

    @Test
    void job120AnUnnamedClassKeepsTheSizeItIsMadeWith() throws Throwable {
        diagram("CreateClassDiagramFromPrj");
        click(300, 300, 2);
        IRectPresentation box = (IRectPresentation) added(IClassifierPresentation.class);
        // The size as made, compared after the attribute round trip with half a pixel of slack.
        double width = box.getWidth(), height = box.getHeight();
        addAttributeAndDeleteIt(() -> assertTrue(box.getWidth() > width, "the class grows: " + box.getRect()));
        assertEquals(width, box.getWidth(), 0.5, "no narrower than made");
        assertEquals(height, box.getHeight(), 0.5, "no lower than made");
    }

    @Test
    void job92FlowchartFlowEndsOnTheOutlineOfItsAction() throws Exception {
        diagram("CreateFlowChartDiagramFromPrj");
        WindowDriver.click("SetMode%CreateActionStateMode");
        click(100, 100, 1);
        // The mode is chosen again before the second click, so each placing click starts from the
        // palette.
        WindowDriver.click("SetMode%CreateActionStateMode");
        click(100, 300, 1);
        WindowDriver.click("SetMode%com.fenralia.judebiz.control.mode.CreateFlowTransitionSolidArrowMode");
        // The drag starts 40 right of and 20 below the first action's click point and ends at the
        // same offset from the second.
        drag(140, 120, 140, 320);
        assertOnOutline((IBinaryRelationPresentation) added(IBinaryRelationPresentation.class), "the flow made");
    }

    @Test
    void job87ActivationDraggedToAnotherLifelineKeepsItsBentCall() throws Exception {
        diagram("CreateSequenceDiagramFromPrj");
        // Three lifelines at x 80, 330 and 450, all at height 200.
        click(80, 200, 2);
        click(330, 200, 2);
        click(450, 200, 2);
        WindowDriver.click("SetMode%CreateMessageMode");
        // A message from the first lifeline to the second; its target presentation is the
        // activation that is dragged later.
        drag(125, 200, 375, 200);
        WindowDriver.click("SetMode%DefaultSelectionMode");
        IBinaryRelationPresentation call = (IBinaryRelationPresentation) added(IMessagePresentation.class);
        Pnt2d[] straight = call.getAllPoints();
        // The midpoint of the straight call's two points, at its height. Clicking there selects
        // the call, and dragging it 30 down bends it into three points.
        int x = (int) (straight[0].x + straight[1].x) / 2, y = (int) straight[0].y;
        click(x, y, 1);
        drag(x, y, x, y + 30);
        assertEquals(3, call.getAllPoints().length, "the call is bent");
        Rectangle2d act = call.getTargetPresentation().getRect();
        click((int) act.getCenterX(), (int) act.getCenterY(), 1);
        // Dragged horizontally to x 495, near the third lifeline at 450; the checks expect the
        // activation's left edge and the call's last point at x 490.
        drag((int) act.getCenterX(), (int) act.getCenterY(), 495, (int) act.getCenterY());
        Pnt2d[] pts = call.getAllPoints();
        assertEquals(490, call.getTargetPresentation().getRect().getMinX(), 0.5, "the activation moves to the third lifeline");
        assertEquals(3, pts.length, "the call keeps its bend: " + Arrays.toString(pts));
        assertEquals(490, pts[2].x, 0.5, "the call ends on the moved activation");
    }

    /** The class at 300, 300 selected, Add Attribute of its popup; then the attribute clicked and Edit > Delete. */
    private void addAttributeAndDeleteIt(Executable added) throws Throwable {
        // Selects the class placed at (300, 300) with a click just inside it, then opens its popup
        // at the same point.
        click(305, 305, 1);
        WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), 305, 305), "CreateAttribute");
        // A click at (600, 600), away from the class, comes before the caller's check runs against
        // the grown class.
        click(600, 600, 1);
        added.execute();
        // Two clicks inside the class, at y 310 and then at y 333, come before the delete command.
        click(320, 310, 1);
        click(320, 333, 1);
        WindowDriver.click("DeleteFromModel");
    }

    private void assertOnOutline(IBinaryRelationPresentation line, String what) throws Exception {
        WindowDriver.onScreen(() -> {
            // Only the first and last points are checked, so any bends between them do not matter.
            Pnt2d[] pts = line.getAllPoints();
            assertTrue(onOutline(line.getSourceRect(), pts[0]), what + ": " + Arrays.toString(pts) + " starts on " + line.getSourceRect());
            assertTrue(onOutline(line.getTargetRect(), pts[pts.length - 1]), what + ": " + Arrays.toString(pts) + " ends on " + line.getTargetRect());
            return null;
        });
    }

    private static boolean onOutline(Rectangle2d r, Pnt2d p) {
        // A point is on the outline when it lies inside the rectangle widened by half a pixel and
        // within half a pixel of one of its four edges. For a box spanning x 300 to 380, a point
        // at x 300.3 inside the y range passes, while the box's centre fails.
        boolean inX = p.x > r.getMinX() - 0.5 && p.x < r.getMaxX() + 0.5, inY = p.y > r.getMinY() - 0.5 && p.y < r.getMaxY() + 0.5;
        return inX && inY && (Math.abs(p.x - r.getMinX()) < 0.5 || Math.abs(p.x - r.getMaxX()) < 0.5
                || Math.abs(p.y - r.getMinY()) < 0.5 || Math.abs(p.y - r.getMaxY()) < 0.5);
    }

    private void diagram(String entry) throws Exception {
        WindowDriver.click(entry);
        // Sets view to the diagram view that is current once the menu entry has run.
        view = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
    }

    /** The last presentation of the kind on the diagram. */
    private IUPresentation added(Class<?> kind) throws Exception {
        IUPresentation found = null;
        // Walks a copy of the presentations and overwrites found at every match, so the result is
        // the last match in presentation order, or null if nothing matches.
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
