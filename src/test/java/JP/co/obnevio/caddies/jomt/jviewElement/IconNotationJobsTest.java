/*
 * Checks how icon-notation classifiers are sized and painted, and that an association class
 * dragged between objects fails quietly. Each test drives a fresh window on a temporary home with
 * a new project and reads presentations back with only. Uncaught exceptions from any thread are
 * gathered in faults while a test runs. The association class test also captures System.err, so an
 * error that is only logged still fails it.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import static JP.co.obnevio.caddies.jomt.jviewElement.FigureJobsTest.click;
import static JP.co.obnevio.caddies.jomt.jviewElement.FigureJobsTest.doubleClick;
import static JP.co.obnevio.caddies.jomt.jviewElement.FigureJobsTest.paint;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Classifiers in icon notation (actor, robustness icons) and the association class tool. */
class IconNotationJobsTest {

    /**
     * Filled by the default uncaught exception handler set in start. JUnit makes a new instance
     * per test by default, so each test begins with an empty list.
     */
    private final List<Throwable> faults = new ArrayList<>();

    @BeforeEach
    void start(@TempDir Path home) throws Exception {
        WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
        // The handler is installed after the project is made, so the faults it collects come from
        // the test's own steps.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> faults.add(e));
    }

    @AfterEach
    void stop() throws Exception {
        // The handler is removed before stopping, so faults raised while the window closes are not
        // collected.
        Thread.setDefaultUncaughtExceptionHandler(null);
        WindowDriver.stop();
    }

    /** Jobs 68, 120: a boundary class from the palette stands as its icon, room left for its name below. */
    @Test
    void boundaryIsAnIconWithItsNameBelow() throws Exception {
        DiagramView view = created("CreateClassDiagramFromPrj");
        WindowDriver.click("SetMode%CreateBoundaryClassMode");
        click(view, 300, 300);
        IClassifierPresentation boundary = (IClassifierPresentation) only(view, IClassifierPresentation.class);
        // Height minus width is the room left below a square of the figure's width, and it must be
        // at least one label height.
        assertTrue(boundary.getHeight() - boundary.getWidth() >= boundary.getLabelHeight(),
            "the name fits below the icon: " + boundary.getWidth() + " x " + boundary.getHeight());
    }

    /** Jobs 86, 120: an actor is drawn as its stick figure alone, with no box round it. */
    @Test
    void actorHasNoBoxRoundIt() throws Exception {
        DiagramView view = created("CreateUseCaseDiagramFromPrj");
        WindowDriver.click("SetMode%CreateActorMode");
        click(view, 300, 300);
        WindowDriver.click("SetMode%DefaultSelectionMode");
        // A click on empty space clears the actor's selection before painting.
        click(view, 600, 600);
        IClassifierPresentation actor = (IClassifierPresentation) only(view, IClassifierPresentation.class);
        // box holds the view x of the left edge, the view y of the top edge and the view x of the
        // right edge, each rounded.
        int[] box = WindowDriver.onScreen(() -> new int[] {
            (int) Math.round(view.getCoordinateConverter().toViewX(actor.getLocation().x)),
            (int) Math.round(view.getCoordinateConverter().toViewY(actor.getLocation().y)),
            (int) Math.round(view.getCoordinateConverter().toViewX(actor.getLocation().x + actor.getWidth()))});
        BufferedImage image = paint(view);
        int ink = 0;
        // Both side edges are scanned from 5 to 34 pixels below the top. A pixel with its blue
        // byte under 200 counts as ink, so a drawn box outline would make the count non-zero.
        for (int y = box[1] + 5; y < box[1] + 35; y++) {
            ink += (image.getRGB(box[0], y) & 0xff) < 200 ? 1 : 0;
            ink += (image.getRGB(box[2], y) & 0xff) < 200 ? 1 : 0;
        }
        assertEquals(0, ink, "nothing is drawn down the sides of the actor's box");
    }

    /** Job 69: the association class tool dragged between two objects makes nothing and throws nothing. */
    @Test
    void associationClassBetweenObjectsMakesNothing() throws Exception {
        DiagramView view = created("CreateClassDiagramFromPrj");
        // A class is placed and selected, and two objects are made from its popup, re-selecting
        // the class before each one.
        doubleClick(view, 100, 100);
        click(view, 110, 110);
        WindowDriver.click(WindowDriver.rightClick(view.getComponent(), 110, 110), "CreateObject");
        click(view, 110, 110);
        WindowDriver.click(WindowDriver.rightClick(view.getComponent(), 110, 110), "CreateObject");
        Object[] objects = WindowDriver.onScreen(() -> view.getDiagram().getPresentations().stream()
                .filter(p -> p instanceof IObjectClassPresentation).toArray());
        assertEquals(2, objects.length, "two objects");
        int[] a = centre(view, (IObjectClassPresentation) objects[0]);
        int[] b = centre(view, (IObjectClassPresentation) objects[1]);
        // System.err is swapped for a buffer only around the mode switch and the drag. It is
        // restored in finally even if either throws.
        PrintStream err = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setErr(new PrintStream(errors));
        try {
            WindowDriver.click("SetMode%CreateAssociationClassMode");
            drag(view, a[0], a[1], b[0], b[1]);
        } finally {
            System.setErr(err);
        }
        // only returns null when no association class presentation exists.
        assertNull(only(view, IAssociationClassPresentation.class), "no association class");
        // The message joins the collected faults and the captured error text, so a failure shows
        // what went wrong.
        assertTrue(faults.isEmpty() && errors.size() == 0, faults + errors.toString());
    }

    /**
     * Sends press, a single drag straight to the end point and a release, then settles.
     */
    private static void drag(DiagramView view, int x1, int y1, int x2, int y2) throws Exception {
        Component c = view.getComponent();
        WindowDriver.onScreen(() -> {
            long now = System.currentTimeMillis();
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_DOWN_MASK, x2, y2, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        WindowDriver.settle();
    }

    /**
     * Converts the object's centre to view coordinates on the event thread.
     */
    private static int[] centre(DiagramView view, IObjectClassPresentation p) throws Exception {
        return WindowDriver.onScreen(() -> new int[] {(int) view.getCoordinateConverter().toViewX(p.getCenterX()),
            (int) view.getCoordinateConverter().toViewY(p.getCenterY())});
    }

    private static DiagramView created(String entry) throws Exception {
        WindowDriver.click(entry);
        return WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
    }

    /** The first presentation of the type on the diagram, or null. */
    private static Object only(DiagramView view, Class<?> type) throws Exception {
        return WindowDriver.onScreen(() -> view.getDiagram().getPresentations().stream()
                .filter(type::isInstance).findFirst().orElse(null));
    }
}
