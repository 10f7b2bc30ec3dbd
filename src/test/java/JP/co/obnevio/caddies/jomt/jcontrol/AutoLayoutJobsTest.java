/*
 * Checks the Auto Layout entry of the class diagram's canvas popup through the running window.
 * Three classes are placed by double clicks, two generalizations from the first class found to the
 * other two are added through the model API, and the layout is run. The test then asserts that the
 * superclass stands above both subclasses, that the diagram frame keeps its location, and that
 * each generalization line runs from the superclass's lower edge to the subclass's upper edge.
 * Setup and teardown start and stop the window around each test in a temporary home with a new
 * project.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.api.EntityStoreAccessor;
import JP.co.obnevio.caddies.jomt.api.UmlModelEditor;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 109 by use: Auto Layout from the diagram's popup puts a superclass above its subclasses. */
class AutoLayoutJobsTest {

    @BeforeEach
    void start(@TempDir Path home) throws Exception {
        // A new temporary home per test keeps one test's project files apart from another's.
        WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
    }

    @AfterEach
    void stop() throws Exception {
        // Runs after a failed assertion too, so no window outlives its test.
        WindowDriver.stop();
    }

    @Test
    void job109AutoLayoutPutsTheSuperclassAboveItsSubclasses() throws Exception {
        WindowDriver.click("CreateClassDiagramFromPrj");
        DiagramView view = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
        // The class at x 300 goes to y 100 and those at x 100 and 500 to y 300; the last argument,
        // 2, is a double click.
        for (int x : new int[] {300, 100, 500}) {
            WindowDriver.clickAt(view.getCanvas(), x, x == 300 ? 100 : 300, 0, 2);
        }
        // Filled inside the onScreen block and read after it, when the layout has run.
        List<IClassifierPresentation> c = new ArrayList<>();
        WindowDriver.onScreen(() -> {
            for (Object p : view.getDiagram().getPresentations()) {
                if (p instanceof IClassifierPresentation) {
                    c.add((IClassifierPresentation) p);
                }
            }
            // the class diagram's palette has no generalization tool: drawn as the API draws one
            EntityStoreAccessor.beginTransaction();
            // The first classifier found is taken as the superclass and subList(1, 3) takes the
            // second and third as its subclasses, so fewer than three classes throw here.
            for (IClassifierPresentation sub : c.subList(1, 3)) {
                // An empty Pnt2d array gives the line no bend points; both model and presentation
                // are made inside the transaction opened above.
                UmlModelEditor.createGeneralizationPresentation(view.getDiagram(), UmlModelEditor.createGeneralization(
                        (UClassifier) c.get(0).getModel(), (UClassifier) sub.getModel(), "", ""), sub, c.get(0), new Pnt2d[0], false);
            }
            // Committed before returning, so the generalizations are in the model when the layout
            // runs.
            EntityStoreAccessor.commitTransaction();
            return null;
        });
        IFramePresentation frame = WindowDriver.onScreen(() -> (IFramePresentation) view.getDiagram().getPresentations().stream()
                .filter(p -> p instanceof IFramePresentation).findFirst().get());
        // The frame's location is kept as text before the layout, so the later check compares
        // against the position it had then.
        String corner = frame.getLocation().toString();
        // rightClick opens the diagram's popup at (700,500) and returns it; click then picks its
        // AutoLayout entry.
        WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), 700, 500), "AutoLayout");
        // A smaller y is higher on screen, so the superclass must have a lower top y than either
        // subclass.
        double top = c.get(0).getLocation().y;
        assertTrue(top < c.get(1).getLocation().y && top < c.get(2).getLocation().y, "the superclass stands above");
        assertEquals(corner, frame.getLocation().toString(), "the diagram's frame is no box of the layout");
        // The superclass's clients are its generalization lines; each one is checked at both ends.
        for (Object g : c.get(0).getClients()) {
            IBinaryRelationPresentation line = (IBinaryRelationPresentation) g;
            // The first point must lie on the source box's bottom edge and the second on the
            // target box's top edge, within half a unit.
            assertEquals(line.getSourceRect().getMaxY(), line.getPoints()[0].y, 0.5, "the triangle sits on the superclass's lower edge");
            assertEquals(line.getTargetRect().getMinY(), line.getPoints()[1].y, 0.5, "the line ends on the subclass's upper edge");
        }
    }
}
