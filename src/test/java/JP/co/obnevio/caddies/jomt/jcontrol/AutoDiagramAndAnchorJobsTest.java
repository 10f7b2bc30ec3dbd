/*
 * Drives the running main window through WindowDriver to check two jobs end to end: the name of
 * the ER diagram made from the selection, and the line that ties an association class to its
 * association. Each test starts the window in its own temporary home with a new project and stops
 * it afterwards, so no test sees another's diagrams. Model and view reads are wrapped in
 * WindowDriver.onScreen and return their value, while the clicks and drags in between reach the
 * canvas as a user's would.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.LineShape;

/** Job 66, the ER diagram of the selection, and job 69, the anchor of an association class. */
class AutoDiagramAndAnchorJobsTest {

    @BeforeEach
    void start(@TempDir Path home) throws Exception {
        // JUnit's @TempDir gives each test a new directory, so files one run writes never reach
        // the next.
        WindowDriver.start(home);
        // Both tests begin from a freshly created project, so diagram numbering and the
        // presentation list start empty.
        WindowDriver.click("CreateNewPrjSeq");
    }

    @AfterEach
    void stop() throws Exception {
        // Runs even when an assertion failed, so a failing test leaves no window open for the next
        // one.
        WindowDriver.stop();
    }

    /** Job 66: Tool > ER Diagram of Selection names its diagram, in its tab as in the model. */
    @Test
    void erDiagramOfSelectionIsNamed() throws Exception {
        WindowDriver.click("AutoCreateERDiagram");
        // The name is taken from the diagram model, and the same string is then looked up among
        // the tab titles, so the test holds the tab and the model in agreement.
        String name = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView().getDiagram().getNameString());
        // The project is new, so this is the first ER diagram and carries the first number of its
        // sequence.
        assertEquals("ER Diagram1", name);
        assertTrue(WindowDriver.onScreen(() -> hasTab(WindowDriver.frame(), name)), "a tab is titled " + name);
    }

    /** Job 69: an association class hangs dashed, with no arrowheads, on the middle of its association. */
    @Test
    void associationClassAnchorIsDashedToTheMiddle() throws Exception {
        WindowDriver.click("CreateClassDiagramFromPrj");
        DiagramView view = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
        // The clicks and the drag below are given in this component's pixel coordinates.
        Component canvas = view.getComponent();
        // The last argument is the click count: double clicks at (100,100) and (400,300) each
        // place a class, each followed by a single click elsewhere on the canvas.
        WindowDriver.clickAt(canvas, 100, 100, 0, 2);
        WindowDriver.clickAt(canvas, 500, 400, 0, 1);
        WindowDriver.clickAt(canvas, 400, 300, 0, 2);
        WindowDriver.clickAt(canvas, 600, 600, 0, 1);
        Object[] classes = WindowDriver.onScreen(() -> view.getDiagram().getPresentations().stream()
                .filter(p -> p instanceof IClassifierPresentation).toArray());
        // Exactly two classifier presentations must exist, which shows the single clicks placed
        // nothing.
        assertEquals(2, classes.length, "two classes");
        // Centres are converted to view coordinates because the drag is given in canvas pixels.
        int[] a = centre(view, (IClassifierPresentation) classes[0]);
        int[] b = centre(view, (IClassifierPresentation) classes[1]);
        // The association class mode is set first, so the drag from one class's centre to the
        // other's draws the association together with its class and anchor.
        WindowDriver.click("SetMode%CreateAssociationClassMode");
        WindowDriver.drag(canvas, a[0], a[1], b[0], b[1], 0);
        // findFirst().get() throws when the drag made no anchor, failing the test at this step.
        IAssociationClassAnchorPresentation anchor = WindowDriver.onScreen(() -> (IAssociationClassAnchorPresentation) view.getDiagram()
                .getPresentations().stream().filter(p -> p instanceof IAssociationClassAnchorPresentation).findFirst().get());
        // The first figure of the anchor's view element is the line the user sees; its dash type
        // and arrows are read from it.
        LineShape line = WindowDriver.onScreen(() -> (LineShape) view.getElement(anchor).figures.get(0));
        assertEquals(1, line.getDashType(), "dashed");
        // Both ends are summed into one check: a sum of zero means neither end carries an
        // arrowhead.
        assertEquals(0, line.getStartArrow() + line.getEndArrow(), "no arrowheads");
        Pnt2d[] points = line.getPoints();
        Pnt2d middle = ((AssociationPathPresentation) anchor.getAssociationPathPresentation()).getMiddlePnt();
        // The last point of the line is the end on the association; half a unit of tolerance
        // absorbs rounding of the middle point.
        assertEquals(0, points[points.length - 1].distance(middle), 0.5, "it ends at the association's middle");
    }

    /**
     * Returns the presentation's centre as {x, y} in canvas pixels, truncated to int for the mouse
     * helpers.
     */
    private static int[] centre(DiagramView view, IClassifierPresentation p) throws Exception {
        return WindowDriver.onScreen(() -> new int[] {(int) view.getCoordinateConverter().toViewX(p.getCenterX()),
            (int) view.getCoordinateConverter().toViewY(p.getCenterY())});
    }

    /**
     * Searches the component tree depth first for a JTabbedPane holding a tab of exactly this
     * title; indexOfTab gives -1 when none matches, and a tabbed pane without the tab is still a
     * Container, so its own children are searched too.
     */
    private static boolean hasTab(Container c, String title) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTabbedPane && ((JTabbedPane) child).indexOfTab(title) >= 0
                    || child instanceof Container && hasTab((Container) child, title)) {
                return true;
            }
        }
        return false;
    }
}
