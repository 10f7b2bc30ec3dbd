/*
 * Drives the running editor through WindowDriver with synthetic clicks, drags and popup entries,
 * then checks either presentation geometry or the pixels of a painted image of the diagram. Each
 * test starts a window on a fresh temporary home with a new project, opens one diagram kind
 * through created, places figures, and reads them back with find or at. Reads of presentation
 * state are wrapped in WindowDriver.onScreen, and settle follows dispatched events so the checks
 * see their effects. Pixel checks compare against white or black, or test the low (blue) byte of
 * the ARGB value against a threshold.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import static JP.co.obnevio.caddies.jomt.jviewElement.FigureJobsTest.button;
import static JP.co.obnevio.caddies.jomt.jviewElement.FigureJobsTest.click;
import static JP.co.obnevio.caddies.jomt.jviewElement.FigureJobsTest.doubleClick;
import static JP.co.obnevio.caddies.jomt.jviewElement.FigureJobsTest.paint;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** How the figures drawn with the mouse look: their shapes, sizes, labels and pictures. */
class FigureShapeJobsTest {

    @BeforeEach
    void start(@TempDir Path home) throws Exception {
        // A new JUnit temporary directory per test is the home. The new project is made before any
        // test clicks a diagram entry, because every diagram here is created from the project.
        WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
    }

    @AfterEach
    void stop() throws Exception {
        WindowDriver.stop();
        // ProjectAccess is reached statically, so the current project is cleared after stopping to
        // keep it from carrying into the next test.
        AppContext.ProjectAccess.setCurrentProject(null);
    }

    @Test
    void classGrowsWithAnAttributeAddedFromItsPopup() throws Exception {
        DiagramView view = created("CreateClassDiagramFromPrj");
        // A double click on the empty class diagram places a class. The single click at 310,310
        // selects it, so the popup opened at that point belongs to the class.
        doubleClick(view, 300, 300);
        click(view, 310, 310);
        ClassifierPresentation box = (ClassifierPresentation) find(view, ClassifierPresentation.class);
        // The height is taken before the attribute is added, so growth can be compared.
        double before = box.getHeight();
        WindowDriver.click(WindowDriver.rightClick(view.getComponent(), 310, 310), "CreateAttribute");
        assertEquals(1, box.getAttributeInfos().size());
        assertTrue(box.getHeight() > before, "the class grows: " + before + " -> " + box.getHeight());
        // Equality with getDefaultHeight, within 0.01, shows the box was sized to its contents,
        // not merely made taller by some amount.
        assertEquals(box.getDefaultHeight(), box.getHeight(), 0.01, "the attribute is drawn inside the box");
        // Enter in its label's field keeps the name: the "+" shown before it is its visibility
        WindowDriver.onScreen(() -> {
            // field finds the showing EditableTextField in the frame, which is the label editor.
            // The KEY_PRESSED Enter is dispatched straight to it on the event thread.
            Component field = field(WindowDriver.frame());
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            return null;
        });
        // settle lets the edit finish before the model is read.
        WindowDriver.settle();
        // The first structural feature of the class model is the new attribute. Its name must
        // still be attribute0, so the shown "+" was not taken into the name.
        assertEquals("attribute0", ((UModelElement) ((UClassifier) box.getModel()).getStructuralFeatures().get(0)).getNameString());
    }

    @Test
    void useCaseIsAnOval() throws Exception {
        DiagramView view = created("CreateUseCaseDiagramFromPrj");
        doubleClick(view, 300, 300);
        // The rectangle's coordinates are used directly as pixel positions in the painted image.
        Rectangle2d r = ((IRectPresentation) find(view, IUseCasePresentation.class)).getRect();
        BufferedImage image = paint(view);
        // A point 3 pixels in from the top-left corner of the bounding box lies outside an ellipse
        // inscribed in it. For a 100 by 100 box, (47/50)² + (47/50)² ≈ 1.77 > 1, so it must stay
        // white.
        assertEquals(Color.WHITE.getRGB(), image.getRGB((int) r.x + 3, (int) r.y + 3), "the corner is outside the oval");
        // Six pixels below the top edge, at the horizontal centre, lies inside the oval, so it
        // must not be white.
        assertTrue(image.getRGB((int) r.getCenterX(), (int) r.y + 6) != Color.WHITE.getRGB(), "the oval is filled");
    }

    /** Jobs 89, 90, 92: an action is a rounded box, an initial state (the diagram's popup) a filled circle. */
    @Test
    void actionIsRoundedAndInitialStateAFilledCircle() throws Exception {
        DiagramView view = created("CreateActivityDiagramFromPrj");
        doubleClick(view, 300, 300);
        // The initial state is made from the popup at 500,300, away from the action placed at
        // 300,300, so the two rectangles do not overlap.
        WindowDriver.click(WindowDriver.rightClick(view.getComponent(), 500, 300), "CreateInitialState");
        Rectangle2d action = ((IRectPresentation) find(view, IActionStatePresentation.class)).getRect();
        Rectangle2d initial = ((IRectPresentation) find(view, IInitialStatePresentation.class)).getRect();
        BufferedImage image = paint(view);
        // Two pixels into the corner is white only if the corner is rounded; a square filled box
        // would cover it.
        assertEquals(Color.WHITE.getRGB(), image.getRGB((int) action.x + 2, (int) action.y + 2), "the action's corner is rounded off");
        assertTrue(image.getRGB((int) action.getCenterX(), (int) action.y + 2) != Color.WHITE.getRGB(), "the action is filled within its box");
        // One pixel in from the circle's bounding corner is outside the circle. The centre of that
        // box is checked for black next.
        assertEquals(Color.WHITE.getRGB(), image.getRGB((int) initial.x + 1, (int) initial.y + 1), "the initial state's corner is outside its circle");
        assertEquals(Color.BLACK.getRGB(), image.getRGB((int) initial.getCenterX(), (int) initial.getCenterY()), "the initial state is filled");
    }

    /** Job 89: a choice (the state machine popup) is a diamond, a deep history a circle. */
    @Test
    void choiceIsADiamondAndDeepHistoryACircle() throws Exception {
        DiagramView view = created("CreateStateChartDiagramFromPrj");
        // Both figures come from the diagram's popup, 200 pixels apart, so neither covers the
        // other.
        WindowDriver.click(WindowDriver.rightClick(view.getComponent(), 300, 300), "CreateChoice");
        WindowDriver.click(WindowDriver.rightClick(view.getComponent(), 500, 300), "CreateDeepHistory");
        Rectangle2d choice = ((IRectPresentation) find(view, IChoicePresentation.class)).getRect();
        Rectangle2d history = ((IRectPresentation) find(view, IDeepHistoryPresentation.class)).getRect();
        BufferedImage image = paint(view);
        assertEquals(Color.WHITE.getRGB(), image.getRGB((int) choice.x + 2, (int) choice.y + 2), "the choice's corner is outside its diamond");
        // The low byte of an ARGB pixel is its blue channel, and below 128 counts as dark. The
        // diamond's left point sits on the box's left edge at its vertical centre.
        assertTrue((image.getRGB((int) choice.x, (int) choice.getCenterY()) & 0xff) < 128, "the diamond's left point is drawn");
        assertEquals(Color.WHITE.getRGB(), image.getRGB((int) history.x + 2, (int) history.y + 2), "the history's corner is outside its circle");
    }

    @Test
    void unnamedTransitionShowsNoBox() throws Exception {
        DiagramView view = created("CreateStateChartDiagramFromPrj");
        Component c = view.getComponent();
        // The State palette button is pressed on the event thread, then a canvas click places a
        // state. This is done twice, at x 150 and x 450.
        WindowDriver.onScreen(() -> {
            button(WindowDriver.frame().getContentPane(), "State").doClick(0);
            return null;
        });
        click(view, 150, 300);
        WindowDriver.onScreen(() -> {
            button(WindowDriver.frame().getContentPane(), "State").doClick(0);
            return null;
        });
        click(view, 450, 300);
        WindowDriver.onScreen(() -> {
            button(WindowDriver.frame().getContentPane(), "Transition").doClick(0);
            long now = System.currentTimeMillis();
            // The transition is drawn as press, drag, drag, release. It runs from 170,320 inside
            // the first state to 470,320 inside the second, through 300,320, and all four events
            // share one timestamp.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, 170, 320, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_DOWN_MASK, 300, 320, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_DOWN_MASK, 470, 320, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, 470, 320, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        WindowDriver.settle();
        ITransitionPresentation line = (ITransitionPresentation) find(view, ITransitionPresentation.class);
        assertNotNull(line, "the transition is drawn");
        // The name label's rectangle exists even for an unnamed transition, and its centre is
        // where a frame around the name would be drawn.
        Rectangle2d label = line.getNamePresentation().getRect();
        BufferedImage image = paint(view);
        int y = (int) label.getCenterY();
        // The scan covers x from 8 to 29 pixels right of the label centre and y from 12 to 22
        // pixels above it. Every pixel there must be light (blue above 128), so no frame edge
        // crosses that area.
        for (int x = (int) label.getCenterX() + 8; x < label.getCenterX() + 30; x++) {
            for (int dy = 12; dy <= 22; dy++) {
                assertTrue((image.getRGB(x, y - dy) & 0xff) > 128, "no frame above the line at " + x + "," + (y - dy));
            }
        }
    }

    /** Job 88: an activation dragged from its lifeline onto another one moves there. */
    @Test
    void activationDraggedOntoAnotherLifelineMovesThere() throws Exception {
        DiagramView view = created("CreateSequenceDiagramFromPrj");
        // Three double clicks place three lifelines, at x 80, 330 and 450.
        doubleClick(view, 80, 200);
        doubleClick(view, 330, 200);
        doubleClick(view, 450, 200);
        // roles holds the classifier role presentations in getPresentations order, and the indexes
        // 0 to 2 below rely on that order.
        Object[] roles = WindowDriver.onScreen(() -> ((java.util.List<?>) view.getDiagram().getPresentations()).stream()
                .filter(p -> p instanceof IClassifierRolePresentation).toArray());
        WindowDriver.click("SetMode%CreateMessageMode");
        // A message drag from the first role's centre to the second's makes a call. The call's
        // target activation is looked up next on the second role.
        drag(view, at(view, (IUPresentation) roles[0])[0], at(view, (IUPresentation) roles[0])[1], at(view, (IUPresentation) roles[1])[0], at(view, (IUPresentation) roles[1])[1]);
        WindowDriver.click("SetMode%DefaultSelectionMode");
        // findFirst().get() throws when no activation has roles[1] as its father, so this also
        // checks that the call made one.
        IActivationPresentation activation = WindowDriver.onScreen(() -> (IActivationPresentation) ((java.util.List<?>) view.getDiagram().getPresentations()).stream()
                .filter(p -> p instanceof IActivationPresentation && ((IActivationPresentation) p).getFather() == roles[1]).findFirst().get());
        int[] from = at(view, activation);
        // The activation is selected by a click first, then dragged straight across to the third
        // role's x at its own y.
        click(view, from[0], from[1]);
        drag(view, from[0], from[1], at(view, (IUPresentation) roles[2])[0], from[1]);
        assertSame(roles[2], activation.getFather(), "the activation is on the third lifeline");
        Pnt2d[] call = ((IMessagePresentation) activation.getAllIncomeMessages().get(0)).getAllPoints();
        // The last point of the call's path must lie within 1 of the activation's x, so the call's
        // end followed the move.
        assertEquals(activation.getLocation().x, call[call.length - 1].x, 1, "the call still ends at the activation");
    }

    /** Job 91: a data store from the diagram's popup is of its size and taken by a click; a process shows its name. */
    @Test
    void dataStoreIsSelectedByAClickAndProcessShowsItsName() throws Exception {
        DiagramView view = created("CreateDataFlowDiagramFromPrj");
        WindowDriver.click(WindowDriver.rightClick(view.getComponent(), 400, 300), "CreateDataStore");
        IRectPresentation store = (IRectPresentation) find(view, IObjectFlowStatePresentation.class);
        // The click lands at the store's centre in view coordinates, and selection is checked
        // after it.
        click(view, at(view, store)[0], at(view, store)[1]);
        assertTrue(store.getWidth() >= 40, "the data store is " + store.getWidth() + " wide");
        // getSelectedPresentations is read on the event thread and wrapped as a list for contains.
        assertTrue(java.util.Arrays.asList(WindowDriver.onScreen(() -> view.getSelectedPresentations())).contains(store), "the data store is selected");

        // A double click on empty space at 150,150 places a process, found below as an
        // ISubmachineStatePresentation.
        doubleClick(view, 150, 150);
        Rectangle2d r = ((IRectPresentation) find(view, ISubmachineStatePresentation.class)).getRect();
        BufferedImage image = paint(view);
        int dark = 0;
        // Pixels inside the box, inset 5 horizontally and 4 vertically to skip its border, are
        // counted when dark. More than 20 dark pixels means some text was drawn.
        for (int x = (int) r.x + 5; x < r.getMaxX() - 5; x++) {
            for (int y = (int) r.y + 4; y < r.getMaxY() - 4; y++) {
                dark += (image.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
            }
        }
        assertTrue(dark > 20, "the name is written in the process box");
    }

    /** Job 94: an ER entity grows with the attributes added from its popup and holds them in its box. */
    @Test
    void entityGrowsWithItsAttributes() throws Exception {
        DiagramView view = created("CreateERDiagramFromPrj");
        doubleClick(view, 300, 300);
        IEREntityPresentation entity = (IEREntityPresentation) find(view, IEREntityPresentation.class);
        for (int i = 0; i < 3; i++) {
            // Each round aims 3 units above the entity's current bottom edge, converted to view y.
            // Because the entity grows after each attribute, the next click still hits it.
            int[] xy = {at(view, entity)[0], (int) view.getCoordinateConverter().toViewY(entity.getRect().getMaxY() - 3)};
            // The click selects the entity, so the popup opened at the same point is the entity's.
            click(view, xy[0], xy[1]);
            WindowDriver.click(WindowDriver.rightClick(view.getComponent(), xy[0], xy[1]), "CreateERAttribute");
        }
        assertEquals(3, entity.getVisibleERAttributes().size());
        assertEquals(entity.getDefaultHeight(), entity.getHeight(), 0.01, "the entity holds its three attributes");
    }

    @Test
    void putImageFileDrawsThePicture(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("red.png");
        // A solid red 60 by 40 PNG is written into the test's own temporary directory.
        BufferedImage red = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = red.getGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 60, 40);
        ImageIO.write(red, "png", file.toFile());
        DiagramView view = created("CreateClassDiagramFromPrj");
        // The popup entry is clicked from a separate thread, so this thread stays free to find and
        // answer the file chooser it opens.
        new Thread(() -> {
            try {
                WindowDriver.click(WindowDriver.rightClick(view.getComponent(), 400, 300), "CreateImage");
            } catch (Exception e) {
                // An exception here is rethrown on that thread only, not in the test.
                throw new IllegalStateException(e);
            }
        }).start();
        WindowDriver.await(() -> chooser() != null, "the file chooser shows");
        // The chooser is filled and approved on the event dispatch thread, as Swing components
        // require.
        SwingUtilities.invokeAndWait(() -> {
            chooser().setSelectedFile(file.toFile());
            chooser().approveSelection();
        });
        WindowDriver.await(() -> view.getDiagram().getPresentations().stream().anyMatch(p -> p instanceof IImagePresentation),
                "the picture is put");
        Rectangle2d r = ((IRectPresentation) find(view, IImagePresentation.class)).getRect();
        // The pixel at the picture's centre must be exactly the file's red.
        assertEquals(Color.RED.getRGB(), paint(view).getRGB((int) r.getCenterX(), (int) r.getCenterY()));
    }

    /**
     * Converts the centre of a rectangular presentation to view coordinates on the event thread. A
     * presentation that is not an IRectPresentation fails with ClassCastException.
     */
    private static int[] at(DiagramView view, IUPresentation p) throws Exception {
        return WindowDriver.onScreen(() -> {
            IRectPresentation r = (IRectPresentation) p;
            return new int[] {(int) view.getCoordinateConverter().toViewX(r.getCenterX()), (int) view.getCoordinateConverter().toViewY(r.getCenterY())};
        });
    }

    /**
     * Sends press, a drag to the midpoint, a drag to the end and a release, then settles. Integer
     * division rounds the midpoint down; for example, 125 and 376 give 250.
     */
    private static void drag(DiagramView view, int x1, int y1, int x2, int y2) throws Exception {
        Component c = view.getComponent();
        WindowDriver.onScreen(() -> {
            long now = System.currentTimeMillis();
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_DOWN_MASK, (x1 + x2) / 2, (y1 + y2) / 2, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_DOWN_MASK, x2, y2, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        WindowDriver.settle();
    }

    /**
     * Clicks the entry that makes a diagram, then returns whatever view is current afterwards.
     */
    private static DiagramView created(String entry) throws Exception {
        WindowDriver.click(entry);
        return WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
    }

    /**
     * Returns the first presentation that is an instance of type, in getPresentations order, or
     * null when none is.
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

    /**
     * Depth-first search for a showing EditableTextField. A component that does not match,
     * including a field that is not showing, is searched as a container if it is one.
     */
    private static Component field(Container container) {
        for (Component c : container.getComponents()) {
            Component found = c instanceof unnamed.EditableTextField && c.isShowing() ? c
                : c instanceof Container ? field((Container) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Searches every showing window except the main frame for a JFileChooser. It returns null
     * until the dialog shows, which is what the await polls for.
     */
    private static JFileChooser chooser() {
        for (Window window : Window.getWindows()) {
            JFileChooser found = window.isShowing() && window != WindowDriver.frame() ? chooser(window) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search through nested containers, returning the first JFileChooser met.
     */
    private static JFileChooser chooser(Container container) {
        for (Component c : container.getComponents()) {
            JFileChooser found = c instanceof JFileChooser ? (JFileChooser) c : c instanceof Container ? chooser((Container) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
