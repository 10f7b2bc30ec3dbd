/*
 * Drives a live diagram editor with synthetic mouse and key events posted on the screen thread,
 * then checks the model and figures that result. Each test starts a fresh window with a new
 * project and a class diagram. The view is kept in a field that the helpers click, drag and type
 * into, and a test that opens another diagram reassigns that field so later helpers reach the new
 * canvas. Each helper settles the window after its event so the next step sees the effect, and
 * after each test the project is marked unmodified before the window stops.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationViewBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Tool;

/**
 * Jobs 68-70, 72, 77, 78 and 89 in the diagram editor: the palette, mouse, keys, popups and drops
 * of the window reach the modes that do them.
 */
class DiagramEditorJobsTest {

    /**
     * The canvas owner that every mouse and key helper targets; start sets it, and tests that open
     * a second diagram replace it.
     */
    private DiagramView view;

    @BeforeEach
    void start(@TempDir Path home) throws Exception {
        WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
        WindowDriver.click("CreateClassDiagramFromPrj");
        // Read after the diagram command, so it is the class diagram just made rather than any
        // earlier view.
        view = AppContext.viewManager.getCurrentDiagramView();
    }

    @AfterEach
    void stop() throws Exception {
        // the next test's File > New asks nothing about this project (it stays in the statics)
        WindowDriver.onScreen(() -> { AppContext.ProjectAccess.getCurrentProject().doc.setModified(false); return null; });
        WindowDriver.stop();
    }

    @Test
    void job68PaletteClassesNamedInPlaceAndByF2() throws Exception {
        IRectPresentation order = place(100, 100, "Order");
        assertEquals("Order", order.getModel().getNameString());
        assertNull(view.getEditingLabel(), "Enter ended the edit");
        // Switches to selection mode before clicking at 120,110, which is inside the class placed
        // at 100,100.
        WindowDriver.click("SetMode%DefaultSelectionMode");
        click(120, 110, 1);
        // F2 on the canvas starts a name edit of the selected class; type then replaces the
        // field's text and commits it with Enter.
        key(view.getCanvas(), KeyEvent.VK_F2);
        type("Invoice");
        assertEquals("Invoice", order.getModel().getNameString());
        // The popup is opened over the class, and its CreateAttribute item is chosen by its
        // component name.
        WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), 120, 110), "CreateAttribute");
        assertNotNull(view.getEditingLabel(), "the new attribute's name is edited");
        type("amount");
        // Figures are searched on the screen thread; a null result means no visible label reads
        // exactly +amount.
        assertNotNull(WindowDriver.onScreen(() -> label(view.getElement(order), "+amount")), "a class of the palette shows its attributes");
    }

    @Test
    void enterAddsAnAttributeAfterTheSelectedOneShiftEnterOneBefore() throws Exception {
        IRectPresentation order = place(100, 100, "Order");
        WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), 120, 110), "CreateAttribute");
        type("amount");
        // A click in empty space followed by one on the class leaves the class alone selected
        // before its attribute label is looked up.
        click(400, 400, 1);
        click(120, 110, 1);
        // The label's bounds are read on the screen thread so that its centre can be clicked to
        // select the attribute itself.
        JP.co.obnevio.caddies.golf.geom2D.Rectangle2d amount = WindowDriver.onScreen(() -> label(view.getElement(order), "+amount").getBounds());
        click((int) amount.getCenterX(), (int) amount.getCenterY(), 1);
        // The pause keeps this Enter more than 500 ms after the last commit.
        Thread.sleep(600);
        key(view.getCanvas(), KeyEvent.VK_ENTER);
        type("total");
        Thread.sleep(600);
        // Shift+Enter adds before the selected attribute. Enter after amount gave [amount, total];
        // with total selected, id then goes before it, giving [amount, id, total].
        key(view.getCanvas(), KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK);
        type("id");
        assertEquals("[amount, id, total]", WindowDriver.onScreen(() -> names(((JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier) order.getModel()).getStructuralFeatures())));
    }

    @Test
    void job69AssociationFromThePaletteAndTheFigureButton() throws Exception {
        IRectPresentation a = place(100, 100, "A");
        IRectPresentation b = place(300, 100, "B");
        WindowDriver.click("SetMode%CreateAssociationMode");
        // Presses inside A and releases inside B; each point is 20,10 into a class placed at
        // 100,100 or 300,100.
        drag(120, 110, 320, 110);
        assertEquals(1, relations().size(), "the palette drew an association");
        click(120, 110, 1);
        assertTrue(view.getElement(a).isSelected(), "the palette's mode gave way to the selection");
        // Finds, among A's figure tools, the one whose command is the association mode; get()
        // fails the test if A shows no such button.
        Tool button = WindowDriver.onScreen(() -> ((PresentationViewBase) view.getElement(a)).getTools().stream()
                .filter(t -> "SetMode%CreateAssociationMode".equals(t.getCommand())).findFirst().get());
        Point at = new Point((int) button.getBounds().getCenterX(), (int) button.getBounds().getCenterY());
        drag(at.x, at.y, 320, 130);
        assertEquals(2, relations().size(), "the figure button drew an association");
        click(320, 110, 1);
        assertTrue(view.getElement(b).isSelected(), "the button's mode gave way to the selection");
        click(120, 110, 1);
        // Right-clicking the button opens its list of relations, and the choice made there sets
        // what the next drag from the button draws.
        JPopupMenu list = WindowDriver.rightClick(view.getCanvas(), at.x, at.y);
        WindowDriver.click(list, "CreateDependency");
        drag(at.x, at.y, 320, 120);
        assertTrue(last(relations()) instanceof JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation, "the button draws the relation chosen from its list");
    }

    @Test
    void job89DragMovesAndResizes() throws Exception {
        IRectPresentation a = place(100, 100, "A");
        WindowDriver.click("SetMode%DefaultSelectionMode");
        // The press at 120,110 is inside the class at 100,100 and moves by 100,50, so the location
        // should become 200,150 within 1.
        drag(120, 110, 220, 160);
        assertEquals(200, a.getLocation().x, 1);
        assertEquals(150, a.getLocation().y, 1);
        double right = a.getRect().getMaxX(), bottom = a.getRect().getMaxY();
        // Pressing on the bottom-right corner and moving 40,30 is expected to grow the rectangle
        // by exactly that much, not move it.
        drag((int) right, (int) bottom, (int) right + 40, (int) bottom + 30);
        assertEquals(right + 40, a.getRect().getMaxX(), 1);
        assertEquals(bottom + 30, a.getRect().getMaxY(), 1);
    }

    @Test
    void job89ALineDraggedBends() throws Exception {
        place(100, 100, "A");
        place(300, 100, "B");
        WindowDriver.click("SetMode%CreateAssociationMode");
        drag(120, 110, 320, 110);
        WindowDriver.click("SetMode%DefaultSelectionMode");
        IBinaryRelationPresentation line = (IBinaryRelationPresentation) relations().get(0);
        JP.co.obnevio.caddies.golf.geom2D.Pnt2d[] points = line.getAllPoints();
        // Midpoint of the line's first and last points; ends near 120,110 and 320,110 give about
        // 220,110.
        int x = (int) (points[0].x + points[points.length - 1].x) / 2, y = (int) (points[0].y + points[points.length - 1].y) / 2;
        // The line is selected first so that the following drag from its middle bends it instead
        // of starting something else.
        click(x, y, 1);
        drag(x, y, x, y + 80);
        // The two end points plus one bend make three points.
        assertEquals(3, line.getAllPoints().length, "the line has a bend");
    }

    @Test
    void ctrlWheelZooms() throws Exception {
        WindowDriver.onScreen(() -> {
            // Ctrl with a wheel rotation of -1 is expected to set the zoom factor to 2.0.
            view.getCanvas().dispatchEvent(new java.awt.event.MouseWheelEvent(view.getCanvas(), MouseEvent.MOUSE_WHEEL,
                    System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, 100, 100, 0, false, java.awt.event.MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
            return null;
        });
        assertEquals(2.0, view.getZoomFactor(), 0.001);
    }

    @Test
    void job72PopupsOfTheCanvasAndOfAClassWhoseDeleteTakesOnlyIt() throws Exception {
        place(100, 100, "A");
        WindowDriver.click("SetMode%DefaultSelectionMode");
        // A right click at 400,400, clear of the class, opens the diagram's own popup, which must
        // contain SelectAll.
        JPopupMenu canvasMenu = WindowDriver.rightClick(view.getCanvas(), 400, 400);
        assertTrue(java.util.Arrays.stream(canvasMenu.getComponents()).anyMatch(c -> "SelectAll".equals(c.getName())), "the diagram's popup");
        // The canvas popup is hidden before the next right click opens the class's popup.
        WindowDriver.onScreen(() -> { canvasMenu.setVisible(false); return null; });
        // The diagram also holds the frame, so a correct delete lowers the count by one.
        int before = view.getDiagram().getPresentations().size();
        WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), 120, 110), "DeleteFromModel");
        assertEquals(before - 1, view.getDiagram().getPresentations().size(), "only the class went, the frame stays");
    }

    @Test
    void job89StatePaletteDrawsStatesAndATransitionAndAStateMoves() throws Exception {
        WindowDriver.click("CreateStateChartDiagramFromPrj");
        // The field now points at the statechart, so every helper below acts on its canvas.
        view = AppContext.viewManager.getCurrentDiagramView();
        WindowDriver.click("SetMode%CreateSimpleStateMode");
        click(100, 100, 1);
        assertNotNull(view.getEditingLabel(), "the new state's name is edited");
        type("Idle");
        // The state just made is the diagram's last presentation.
        assertNotNull(WindowDriver.onScreen(() -> label(view.getElement((IUPresentation) last(view.getDiagram().getPresentations())), "Idle")), "the state shows its name");
        WindowDriver.click("SetMode%CreateSimpleStateMode");
        click(300, 100, 1);
        WindowDriver.click("SetMode%CreateTransitionMode");
        // Goes from inside the state clicked at 100,100 to inside the one at 300,100, each 20,15
        // in.
        drag(120, 115, 320, 115);
        assertEquals(1, relations().size(), "a transition joins the states");
        WindowDriver.click("SetMode%DefaultSelectionMode");
        // The state at 100,100 is reached as the transition's source rather than by its index in
        // the diagram.
        IRectPresentation state = (IRectPresentation) ((IBinaryRelationPresentation) relations().get(0)).getSourcePresentation();
        double x = state.getLocation().x;
        // Pressing at 110,110 inside that state and releasing at 160,210 should shift it 50 to the
        // right.
        drag(110, 110, 160, 210);
        assertEquals(x + 50, state.getLocation().x, 1, "the state moved");
    }

    @Test
    void job70ClassDraggedFromTheTreeLandsOnASecondDiagram() throws Exception {
        place(100, 100, "Customer");
        WindowDriver.click("CreateClassDiagramFromPrj");
        view = AppContext.viewManager.getCurrentDiagramView();
        // Counted before the drop so the wait below can see the growth.
        int before = view.getDiagram().getPresentations().size();
        StructureViewTree tree = AppContext.viewManager.getProjectView().getTree();
        // Scans the tree's visible rows for the class and returns a screen point inside its row;
        // null fails the assertion below.
        Point from = WindowDriver.onScreen(() -> {
            for (int row = 0; row < tree.getRowCount(); row++) {
                TreePath path = tree.getPathForRow(row);
                if (path.getLastPathComponent().toString().contains("Customer")) {
                    java.awt.Rectangle r = tree.getRowBounds(row);
                    Point p = new Point(r.x + 10, r.y + r.height / 2);
                    SwingUtilities.convertPointToScreen(p, tree);
                    return p;
                }
            }
            return null;
        });
        assertNotNull(from, "the tree shows the class");
        // Canvas point 200,200 in screen coordinates, as the robot needs.
        Point to = WindowDriver.onScreen(() -> {
            Point p = new Point(200, 200);
            SwingUtilities.convertPointToScreen(p, view.getCanvas());
            return p;
        });
        // Real system mouse moves are used here instead of dispatched events; press, twenty steps
        // and release form the drag.
        Robot robot = new Robot();
        robot.setAutoDelay(30);
        robot.mouseMove(from.x, from.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Step i moves i twentieths of the way by integer division, so i = 10 puts the mouse
        // halfway.
        for (int i = 1; i <= 20; i++) {
            robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Waits until the diagram holds more presentations than before, since the drop may land
        // after the release returns.
        WindowDriver.await(() -> view.getDiagram().getPresentations().size() > before, "the class lands on the diagram");
    }

    /** Places a class with the palette and types its name into the edit that starts. */
    private IRectPresentation place(int x, int y, String name) throws Exception {
        WindowDriver.click("SetMode%CreateClassMode");
        // Diffing the presentation lists from before and after the click yields the new class;
        // get(0) fails if the click added nothing.
        List before = new ArrayList(view.getDiagram().getPresentations());
        click(x, y, 1);
        assertNotNull(view.getEditingLabel(), "the new class's name is edited");
        type(name);
        List after = new ArrayList(view.getDiagram().getPresentations());
        after.removeAll(before);
        return (IRectPresentation) after.get(0);
    }

    /** The visible label of a text among an element's figures. */
    private static unnamed.DiagramElement label(unnamed.DiagramElement element, String text) {
        // Depth first through nested figures: a visible LabelFigure with equal text is returned;
        // otherwise each figure's own figures are searched, and null means none matched.
        for (Object o : element.figures) {
            unnamed.DiagramElement e = (unnamed.DiagramElement) o;
            unnamed.DiagramElement found = e instanceof JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure && e.isVisible()
                    && text.equals(((JP.co.obnevio.caddies.jomt.jviewElement.LabelFigure) e).getText()) ? e : label(e, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void type(String text) throws Exception {
        // DgmEditorPressedEnterCommand takes no second Enter within 500 ms of a commit
        Thread.sleep(600);
        // The text is set straight into the edit field, then Enter commits it.
        WindowDriver.onScreen(() -> { view.getEditingLabel().getTextField().setText(text); return null; });
        key(view.getEditingLabel().getTextField(), KeyEvent.VK_ENTER);
    }

    private static Object last(List list) {
        return list.get(list.size() - 1);
    }

    /**
     * Only binary relations are kept, so classes and the frame are left out; the diagram's order
     * is preserved, which last() relies on.
     */
    private List<IUPresentation> relations() {
        List<IUPresentation> list = new ArrayList<IUPresentation>();
        for (Object p : view.getDiagram().getPresentations()) {
            if (p instanceof IBinaryRelationPresentation) {
                list.add((IUPresentation) p);
            }
        }
        return list;
    }

    /**
     * Every element must be a model element or the cast fails; the result is printed like [amount,
     * id, total].
     */
    private static String names(List elements) {
        List<String> names = new ArrayList<String>();
        for (Object e : elements) {
            names.add(((JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement) e).getNameString());
        }
        return names.toString();
    }

    private static void key(java.awt.Component target, int code) throws Exception {
        key(target, code, 0);
    }

    /**
     * Sends a press and a release with no character, then settles so the key's effect is finished
     * before the caller checks.
     */
    private static void key(java.awt.Component target, int code, int modifiers) throws Exception {
        WindowDriver.onScreen(() -> {
            target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
            target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        WindowDriver.settle();
    }

    /**
     * Press, release and click at one point make a single click, or a multiple click when clicks
     * is higher.
     */
    private void click(int x, int y, int clicks) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, clicks);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, clicks);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, clicks);
    }

    /**
     * One drag event at the midpoint and one at the end, so modes see movement in two steps
     * between press and release.
     */
    private void drag(int x1, int y1, int x2, int y2) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, 0);
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 1);
    }

    /**
     * Press and drag events carry the left-button mask as a held button; release and click events
     * carry none.
     */
    private void mouse(int id, int x, int y, int clicks) throws Exception {
        WindowDriver.onScreen(() -> {
            view.getCanvas().dispatchEvent(new MouseEvent(view.getCanvas(), id, System.currentTimeMillis(),
                    id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED ? 0 : InputEvent.BUTTON1_DOWN_MASK,
                    x, y, clicks, false, MouseEvent.BUTTON1));
            return null;
        });
        WindowDriver.settle();
    }
}
