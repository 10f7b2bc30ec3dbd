/*
 * Checks the figures that each kind of diagram draws from its palette: names typed in place, an
 * actor's proportions, dashed include and dependency lines, an association refused between
 * objects, a sequence frame's message button and an icon stereotype on a lifeline. Each test
 * starts a main window with a new project and opens a diagram through created. It then places
 * shapes with clicks, double clicks and drags sent straight to the diagram component. Model
 * objects are checked through find and at. The painted image is checked by counting dark pixels in
 * a box or ink-to-paper changes along a line. Uncaught exceptions from any thread are gathered in
 * faults, and some tests require it to be empty.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import static JP.co.obnevio.caddies.jomt.jviewElement.FigureJobsTest.click;
import static JP.co.obnevio.caddies.jomt.jviewElement.FigureJobsTest.doubleClick;
import static JP.co.obnevio.caddies.jomt.jviewElement.FigureJobsTest.paint;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Tool;

/** Each diagram kind's figures drawn from its palette: their names, shapes, dashes and ends. */
class DiagramKindFigureJobsTest {

    /**
     * An instance field. With JUnit's default lifecycle each test gets a new list, filled by the
     * default handler set in start.
     */
    private final List<Throwable> faults = new ArrayList<>();

    @BeforeEach
    void start(@TempDir Path home) throws Exception {
        WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
        // Set only after the project exists and cleared in stop before the window closes.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> faults.add(e));
    }

    @AfterEach
    void stop() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        WindowDriver.stop();
    }

    /** Jobs 90, 92: a flowchart action placed by the palette is named by what is typed right after. */
    @Test
    void actionTakesTheNameTypedAfterPlacingIt() throws Exception {
        DiagramView view = created("CreateFlowChartDiagramFromPrj");
        // The palette mode is chosen first; the click that follows places an action at (300, 300).
        WindowDriver.click("SetMode%CreateActionStateMode");
        click(view, 300, 300);
        IActionStatePresentation action = (IActionStatePresentation) find(view, IActionStatePresentation.class);
        enter(view, "Ship");
        assertEquals("Ship", action.getModel().getNameString());
        assertEquals("Ship", action.getLabel());
        LabelFigure label = WindowDriver.onScreen(() -> DiagramView.findLabel(view.getElement(action)));
        assertEquals("Ship", label.getText(), "the action shows its name");
        // Counts dark pixels in a 30 by 12 box around the action's centre; more than 5 means text
        // was painted.
        assertTrue(dark(paint(view), at(view, action)[0] - 15, at(view, action)[0] + 15, at(view, action)[1] - 6, at(view, action)[1] + 6) > 5, "the name is drawn");
    }

    /** Job 94: an ER entity shows its name. */
    @Test
    void entityShowsItsName() throws Exception {
        DiagramView view = created("CreateERDiagramFromPrj");
        // A double click on the empty ER diagram is expected to place an entity whose name is then
        // typed in place.
        doubleClick(view, 300, 300);
        enter(view, "Order");
        IRectPresentation entity = (IRectPresentation) find(view, IEREntityPresentation.class);
        assertEquals("Order", entity.getModel().getNameString());
        // x is the entity's centre and y its top edge, so the box checked below, y + 1 to y + 14,
        // is the strip under the top edge.
        int x = (int) view.getCoordinateConverter().toViewX(entity.getCenterX());
        int y = (int) view.getCoordinateConverter().toViewY(entity.getLocation().y);
        assertTrue(dark(paint(view), x - 20, x + 20, y + 1, y + 14) > 10, "the name is drawn");
    }

    /** Job 86: an actor is a stick figure with its name below it. */
    @Test
    void actorIsAFigureWithItsNameBelow() throws Exception {
        DiagramView view = created("CreateUseCaseDiagramFromPrj");
        WindowDriver.click("SetMode%CreateActorMode");
        click(view, 300, 300);
        enter(view, "Clerk");
        IClassifierPresentation actor = (IClassifierPresentation) find(view, IClassifierPresentation.class);
        assertTrue(actor.getHeight() > actor.getWidth(), "the actor stands: " + actor.getWidth() + " x " + actor.getHeight());
        // The height left over after the width must hold the label.
        assertTrue(actor.getHeight() - actor.getWidth() >= actor.getLabelHeight(), "the name fits below the figure");
    }

    /** Jobs 86, 120: an include is dashed and labelled «include»; a dependency is dashed. */
    @Test
    void includeAndDependencyAreDashed() throws Exception {
        DiagramView view = created("CreateUseCaseDiagramFromPrj");
        // Three use cases: a at top left, b below it and c to its right.
        doubleClick(view, 150, 100);
        doubleClick(view, 150, 400);
        doubleClick(view, 450, 100);
        // Taken in the diagram's presentation order; a, b and c below rely on that order.
        Object[] cases = WindowDriver.onScreen(() -> view.getDiagram().getPresentations().stream()
                .filter(p -> p instanceof IUseCasePresentation).toArray());
        int[] a = at(view, (IUPresentation) cases[0]);
        int[] b = at(view, (IUPresentation) cases[1]);
        int[] c = at(view, (IUPresentation) cases[2]);
        WindowDriver.click("SetMode%CreateIncludeMode");
        // The include runs straight down from a to b, and the dependency runs straight right from
        // a to c.
        drag(view, a[0], a[1], b[0], b[1]);
        WindowDriver.click("SetMode%CreateDependencyMode");
        drag(view, a[0], a[1], c[0], c[1]);
        IIncludePresentation include = (IIncludePresentation) find(view, IIncludePresentation.class);
        assertNotNull(include, "the include is drawn");
        assertEquals("\u00abinclude\u00bb", include.getNamePresentation().getLabel());
        BufferedImage image = paint(view);
        // The lines are sampled 40 to 110 pixels from a's centre, to keep clear of the shapes.
        // More than 4 ink-to-paper changes means a dash pattern, since a solid line gives at most
        // 1.
        assertTrue(gaps(image, a[0], a[1] + 40, a[1] + 110, true) > 4, "the include is dashed");
        assertTrue(gaps(image, a[1], a[0] + 60, a[0] + 130, false) > 4, "the dependency is dashed");
    }

    /** Job 85: the association tool dragged between two objects makes nothing and throws nothing. */
    @Test
    void associationBetweenObjectsMakesNothing() throws Exception {
        DiagramView view = created("CreateClassDiagramFromPrj");
        // The double click makes a class. Each click then selects it, and its popup's CreateObject
        // adds an object, so two objects result.
        doubleClick(view, 100, 100);
        click(view, 110, 110);
        WindowDriver.click(WindowDriver.rightClick(view.getComponent(), 110, 110), "CreateObject");
        click(view, 110, 110);
        WindowDriver.click(WindowDriver.rightClick(view.getComponent(), 110, 110), "CreateObject");
        Object[] objects = WindowDriver.onScreen(() -> view.getDiagram().getPresentations().stream()
                .filter(p -> p instanceof IObjectClassPresentation).toArray());
        assertEquals(2, objects.length, "two objects");
        // System.err is captured during the drag and restored in finally, so anything printed
        // there fails the check below.
        PrintStream err = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setErr(new PrintStream(errors));
        try {
            WindowDriver.click("SetMode%CreateAssociationMode");
            int[] a = at(view, (IUPresentation) objects[0]);
            int[] b = at(view, (IUPresentation) objects[1]);
            drag(view, a[0], a[1], b[0], b[1]);
        } finally {
            System.setErr(err);
        }
        assertTrue(find(view, IAssociationPresentation.class) == null, "no association");
        assertTrue(faults.isEmpty() && errors.size() == 0, faults + errors.toString());
    }

    /** A sequence diagram's frame offers its message button, and keeps it once the selection goes. */
    @Test
    void sequenceFrameKeepsItsMessageButton() throws Exception {
        DiagramView view = created("CreateSequenceDiagramFromPrj");
        IUPresentation frame = find(view, IFramePresentation.class);
        doubleClick(view, 300, 300);
        // A click on an empty spot clears the selection.
        click(view, 700, 550);
        // The tool of the frame's view element whose command is the message mode, or null when
        // there is none.
        Tool button = WindowDriver.onScreen(() -> ((PresentationViewBase) view.getElement(frame)).getTools().stream()
                .filter(t -> "SetMode%CreateMessageMode".equals(t.getCommand())).findFirst().orElse(null));
        assertNotNull(button, "the frame has its message button");
        assertTrue(WindowDriver.onScreen(() -> button.isVisible()), "the button is shown with nothing selected");
    }

    /** A lifeline with no base class takes an actor stereotype shown as an icon, and throws nothing. */
    @Test
    void lifelineWithoutBaseTakesAnIconStereotype() throws Exception {
        DiagramView view = created("CreateSequenceDiagramFromPrj");
        doubleClick(view, 300, 300);
        IJomtPresentation role = (IJomtPresentation) find(view, IObjectPresentation.class);
        WindowDriver.onScreen(() -> {
            JomtEntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
            // The stereotype and the notation type change inside one transaction on the project's
            // store, between begin and commit.
            store.beginTransaction();
            new SimpleModelElement(store, role.getModel()).addStereotype("actor");
            role.setNotationType(1);
            store.commitTransaction();
            return null;
        });
        // The paint itself is what is tested; anything it throws while drawing lands in faults.
        paint(view);
        assertTrue(faults.isEmpty(), faults.toString());
    }

    /** The dark pixels in the box of the picture. */
    private static int dark(BufferedImage image, int x0, int x1, int y0, int y1) {
        int dark = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                // Only the low byte, the blue channel, is tested: white 0xFFFFFF gives 255 and is
                // not dark, while black gives 0 and is.
                dark += (image.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
            }
        }
        return dark;
    }

    /** The number of changes from ink to paper along a line of the picture. */
    private static int gaps(BufferedImage image, int fixed, int from, int to, boolean vertical) {
        int gaps = 0;
        boolean last = false;
        for (int i = from; i < to; i++) {
            // Anything but opaque white counts as ink, because getRGB returns -1 for 0xFFFFFFFF.
            boolean ink = (vertical ? image.getRGB(fixed, i) : image.getRGB(i, fixed)) != -1;
            // Counts each ink pixel followed by paper: ink, ink, paper, ink, paper gives 2.
            gaps += last && !ink ? 1 : 0;
            last = ink;
        }
        return gaps;
    }

    /** Types the text into the label edited in place and presses Enter. */
    private static void enter(DiagramView view, String text) throws Exception {
        // Waits 600 ms before asking for the in-place editor's text field.
        Thread.sleep(600);
        JTextField field = WindowDriver.onScreen(() -> view.getEditingLabel().getTextField());
        WindowDriver.onScreen(() -> {
            field.setText(text);
            // Only a KEY_PRESSED Enter is sent, straight to the field.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        WindowDriver.settle();
    }

    private static void drag(DiagramView view, int x1, int y1, int x2, int y2) throws Exception {
        Component c = view.getComponent();
        WindowDriver.onScreen(() -> {
            long now = System.currentTimeMillis();
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
            // A press, a drag through the midpoint, a drag to the end and a release, all with one
            // time stamp, make up one drag from the first point to the second.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_DOWN_MASK, (x1 + x2) / 2, (y1 + y2) / 2, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_DOWN_MASK, x2, y2, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        WindowDriver.settle();
    }

    /**
     * The centre of a rectangular presentation in view pixels, truncated to int; p must be an
     * IRectPresentation.
     */
    private static int[] at(DiagramView view, IUPresentation p) throws Exception {
        return WindowDriver.onScreen(() -> {
            IRectPresentation r = (IRectPresentation) p;
            return new int[] {(int) view.getCoordinateConverter().toViewX(r.getCenterX()), (int) view.getCoordinateConverter().toViewY(r.getCenterY())};
        });
    }

    private static DiagramView created(String entry) throws Exception {
        WindowDriver.click(entry);
        return WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
    }

    /**
     * The first presentation of the type in the diagram's order, or null when there is none.
     */
    private static IUPresentation find(DiagramView view, Class<?> type) throws Exception {
        return WindowDriver.onScreen(() -> {
            for (Object p : view.getDiagram().getPresentations()) {
                if (type.isInstance(p)) {
                    return (IUPresentation) p;
                }
            }
            return null;
        });
    }
}
