/*
 * GUI tests that launch the application once and run each test against a new project: two classes
 * on a class diagram that is open in the main window. Each test works the canvas in one of three
 * ways: through modes picked with SetMode and driven by synthetic mouse events, through commands
 * run by name, or through popup menus and dialogs. It then asserts on the positions, styles and
 * line state of the presentations and on the view. Static state is shared across the whole run:
 * the saved user.home, the AppContext flags and ErrorSettings.throwOnError. start sets it up,
 * openClassDiagram resets the per-test state before every test, and stop restores it. Model and
 * view work runs on the event thread through invokeAndWait, while WindowDriver clicks on popups
 * and menus run from the test thread.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.ErrorSettings;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.api.EntityStoreAccessor;
import JP.co.obnevio.caddies.jomt.api.UmlModelEditor;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.GridDiagramItem;
import JP.co.obnevio.caddies.jomt.jview.MapWindow;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.CommandEvent;
import unnamed.CommandManager;
import unnamed.CoordinateConverter;
import unnamed.GridDialog;
import unnamed.LineShape;

/**
 * Section I (layout, style and view control) on a class diagram open in the main window as Jude.main
 * shows it: modes set by SetMode and driven by mouse events on the canvas, commands by name as the
 * menus fire them on the selection. An error a command reports fails the test.
 */
class LayoutStyleJobsTest {

    /**
     * Saved user.home, restored by stop. It also shows that start got past the headless
     * assumption: it stays null when start was skipped, so stop then does nothing.
     */
    private static String oldHome;

    /**
     * Diagram made fresh by openClassDiagram for each test; createClass places classes on it, so
     * it must be assigned before any class is created.
     */
    private UDiagram diagram;

    /**
     * View of the diagram whose canvas receives all synthetic mouse events.
     */
    private DiagramView view;

    /**
     * Class presentation created at (50,50).
     */
    private ClassifierPresentation a;

    /**
     * Class presentation created at (300,50).
     */
    private ClassifierPresentation b;

    @BeforeAll
    static void start() throws Exception {
        // An aborted assumption skips every test in the class and leaves oldHome null.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        oldHome = System.getProperty("user.home");
        // Points user.home at a new temporary directory, so the application reads and writes its
        // per-user files there rather than in the real home.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        AppContext.suppressLaunchCheck = true;
        // Runs once for the whole class, so all tests share one main window and one AppContext.
        Jude.main(new String[0]);
    }

    @AfterAll
    static void stop() throws Exception {
        if (oldHome != null) {
            // The main frame is disposed on the event thread, as Swing requires.
            SwingUtilities.invokeAndWait(() -> ((JFrame) AppContext.viewManager.getMainFrame().getComponent()).dispose());
            // The flags set by start and openClassDiagram go back to false, and the view manager
            // is dropped.
            AppContext.viewManager = null;
            AppContext.suppressLaunchCheck = false;
            AppContext.suppressDialogs = false;
            ErrorSettings.throwOnError = false;
            System.setProperty("user.home", oldHome);
        }
    }

    /** A new project with classes a (50,50) and b (300,50) on a class diagram open in the window. */
    @BeforeEach
    void openClassDiagram() throws Exception {
        // All project, diagram and view building runs on the event thread in one step, so no event
        // sees a half-built diagram.
        SwingUtilities.invokeAndWait(() -> {
            AppContext.suppressDialogs = true;
            ErrorSettings.throwOnError = true;
            // Replaces the current project, so state from an earlier test does not carry over.
            menu("CreateNewPrj");
            JomtEntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            // The diagram is created inside a begin/commit transaction on the project's store.
            doc.beginTransaction();
            diagram = new CreateClassDiagramFromPrjCommand().createDiagram(doc, ERModelManager.getProjectModel(doc));
            doc.commitTransaction();
            // Must come after diagram is assigned, because createClass reads that field.
            a = createClass(50);
            b = createClass(300);
            view = AppContext.viewManager.openDiagramView(new DiagramViewInfo(diagram, new CoordinateConverter()));
            // Gives the canvas a known 800 by 600 extent before any events or selection rectangles
            // are aimed at it.
            view.getCanvas().setSize(800, 600);
        });
    }

    private ClassifierPresentation createClass(double x) {
        return createClass(x, 50);
    }

    /**
     * Sets the location on the presentation before the command runs, then returns that same
     * presentation object, which the tests read back afterwards.
     */
    private ClassifierPresentation createClass(double x, double y) {
        ClassifierPresentation p = new ClassifierPresentation();
        p.setLocation(new Pnt2d(x, y));
        CreateClassCommand create = new CreateClassCommand();
        create.setPresentation(p);
        create.setDiagram(diagram);
        CommandManager.getInstance().run(create);
        return p;
    }

    /**
     * Fires a named command the way a menu does. The name may carry an argument after a percent
     * sign, as in SetMode%MoveMode or ZoomView%1.25.
     */
    private static void menu(String command) {
        CommandManager.getInstance().execute(new CommandEvent(AppContext.viewManager, 0, command, 0, 1));
    }

    /**
     * Presses at the start point, drags through four quarter steps and releases at the end point.
     * For example, drag(60,60,160,140) passes (85,80), (110,100), (135,120) and (160,140); integer
     * division truncates any step that does not divide evenly.
     */
    private void drag(int x0, int y0, int x1, int y1) {
        Component c = view.getCanvas();
        int down = InputEvent.BUTTON1_DOWN_MASK;
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, down, x0, y0, 1, false, MouseEvent.BUTTON1));
        for (int i = 1; i <= 4; i++) {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, down, x0 + (x1 - x0) * i / 4,
                    y0 + (y1 - y0) * i / 4, 0, false, MouseEvent.BUTTON1));
        }
        // The release carries no modifier bits, since no button is held any more.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
    }

    /** A right click as Linux gives it: the press is the popup trigger, the release is not. The popup shown. */
    private JPopupMenu rightClickOnLinux(int x, int y) throws Exception {
        Component c = view.getCanvas();
        SwingUtilities.invokeAndWait(() -> {
            // Only the press is flagged as the popup trigger, so a canvas that waited for the
            // release or the click would show no menu.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON3));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON3));
        });
        WindowDriver.settle();
        // Takes the first element of the selected menu path as the popup. If no popup opened, the
        // path is empty and the index fails the test.
        return WindowDriver.onScreen(() -> (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]);
    }

    /** Job 109: Layout Selection from the popup of one of two selected classes lays out both. */
    @Test
    void layoutSelectionFromThePopupOfOneOfTwoSelectedClasses() throws Exception {
        // The band 0..800 by 0..100 covers both classes in their row at y 50, so both end up
        // selected.
        SwingUtilities.invokeAndWait(() -> view.selectInRect(new Rectangle(0, 0, 800, 100), 0));
        // The point (70,60) lies inside a, whose corner is at (50,50).
        WindowDriver.click(rightClickOnLinux(70, 60), "PartialLayout");
        assertEquals(2, AppContext.SelectionAccess.getSelection().size());
        // a keeps its place while b is pulled to the left, which shows that both classes were laid
        // out.
        assertEquals(new Pnt2d(50, 50), a.getLocation());
        assertTrue(b.getLocation().x < 300);
    }

    /** Jobs 111, 108: Share Line Style from the popup of one of two selected generalizations runs both at right angles. */
    @Test
    void shareLineStyleFromThePopupOfOneOfTwoSelectedGeneralizations() throws Exception {
        // An array, so the event-thread lambda can fill in values the test thread reads later.
        IGeneralizationPresentation[] lines = new IGeneralizationPresentation[2];
        SwingUtilities.invokeAndWait(() -> {
            // The shared parent sits below and between the two classes.
            ClassifierPresentation parent = createClass(175, 300);
            JomtEntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            // Set to the current project's store before the UmlModelEditor calls in the
            // transaction.
            EntityStoreAccessor.doc = doc;
            doc.beginTransaction();
            for (int i = 0; i < 2; i++) {
                ClassifierPresentation child = i == 0 ? a : b;
                UGeneralization g = UmlModelEditor.createGeneralization((UClassifier) parent.getModel(), (UClassifier) child.getModel(), "", "");
                // The empty point array gives the line no bend points.
                lines[i] = UmlModelEditor.createGeneralizationPresentation(diagram, g, child, parent, new Pnt2d[0], false);
            }
            doc.commitTransaction();
            // A strip 4 pixels high at y 180, between the class row at y 50 and the parent at y
            // 300, which both generalization lines cross.
            view.selectInRect(new Rectangle(0, 180, 800, 4), 0);
        });
        Pnt2d[] p = lines[0].getAllPoints();
        WindowDriver.click(rightClickOnLinux((int) (p[0].x + p[1].x) / 2, (int) (p[0].y + p[1].y) / 2), "SharedStyle");
        assertNotNull(lines[0].getSharedGroup());
        assertSame(lines[0].getSharedGroup(), lines[1].getSharedGroup());
        // The shared style must give both lines the right-angle constraint, not only the clicked
        // one.
        assertTrue(lines[0].isRightAngleConstraint() && lines[1].isRightAngleConstraint());
    }

    /** Job 115: Window > Tile Editors shows two open diagrams side by side. */
    @Test
    void tileEditorsShowsTwoDiagramsSideBySide() throws Exception {
        DiagramView[] views = new DiagramView[2];
        SwingUtilities.invokeAndWait(() -> {
            JomtEntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            doc.beginTransaction();
            // A second class diagram, made in its own transaction the same way as in
            // openClassDiagram.
            UDiagram other = new CreateClassDiagramFromPrjCommand().createDiagram(doc, ERModelManager.getProjectModel(doc));
            doc.commitTransaction();
            views[0] = view;
            views[1] = AppContext.viewManager.openDiagramView(new DiagramViewInfo(other, new CoordinateConverter()));
        });
        WindowDriver.click("VerticalEditors");
        SwingUtilities.invokeAndWait(() -> {
            JInternalFrame left = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, views[0].getCanvas());
            JInternalFrame right = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, views[1].getCanvas());
            assertFalse(left.isMaximum() || right.isMaximum());
            // The right frame must start at the left frame's right edge, at y 0, with the same
            // width and the full height of the desktop. For example, a left frame at x 0 with
            // width 500 puts the right one at x 500.
            assertEquals(new Rectangle(left.getX() + left.getWidth(), 0, left.getWidth(), left.getParent().getHeight()), right.getBounds());
        });
    }

    /** Jobs 105, 116, 117: MoveMode (SetMode) drags A by the pointer's way; undo and redo the move. */
    @Test
    void moveModeDragsAClassAndTheMoveIsUndone() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Switches mode through the command path, and the next line checks the mode that the
            // view's mode manager actually holds.
            menu("SetMode%MoveMode");
            assertEquals("MoveMode", view.getModeManager().getCurrentMode().getClass().getSimpleName());
            // The press at (60,60) is inside a, and the drag moves it by (100,80), so a goes from
            // (50,50) to (150,130).
            drag(60, 60, 160, 140);
            assertEquals(new Pnt2d(150, 130), a.getLocation());
            JomtEntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            // Undo and redo on the store must move a back and forth exactly.
            doc.undo();
            assertEquals(new Pnt2d(50, 50), a.getLocation());
            doc.redo();
            assertEquals(new Pnt2d(150, 130), a.getLocation());
        });
    }

    /** Jobs 106, 107, 109: resize; Expand/RemoveSpaceMode push B away and back; AutoLayout packs them. */
    @Test
    void resizeSpaceAndAutoLayout() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ResizeCommand resize = new ResizeCommand();
            resize.setPresentation(b);
            resize.setSize(200, 100);
            // Run directly through CommandManager with b as the target, making b 200 wide and 100
            // high.
            CommandManager.getInstance().run(resize);
            assertEquals(200.0, b.getWidth());
            assertEquals(100.0, b.getHeight());

            menu("SetMode%ExpandSpaceMode");
            // A drag along y 10 from x 200 to 260 opens 60 pixels of space. b lies right of x 200
            // and moves to 360, while a at 50 stays put.
            drag(200, 10, 260, 10);
            assertEquals(new Pnt2d(360, 50), b.getLocation());
            menu("SetMode%RemoveSpaceMode");
            // The reverse drag removes the same 60 pixels and returns b to 300.
            drag(260, 10, 200, 10);
            assertEquals(new Pnt2d(300, 50), b.getLocation());
            assertEquals(new Pnt2d(50, 50), a.getLocation());

            menu("AutoLayout");
            // AutoLayout must pack b leftward from its place at x 300.
            assertTrue(b.getLocation().x < 300);
        });
    }

    /** Jobs 110, 113, 115: font colour and font of the selected class, private attributes hidden from its popup, Window > Zoom In. */
    @Test
    void styleOfTheSelectionAndZoom() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Only a is selected, so the style commands below act on a alone.
            view.selectPresentation(a);
            menu("SetFontColor%FF0000");
            // The hex argument is stored lowercase with a leading hash.
            assertEquals("#ff0000", a.getStyleMapFromKey("font.color"));
            SetFontCommand font = new SetFontCommand();
            font.setFont(new JP.co.obnevio.caddies.jomt.jutil.JFont("Serif", "Bold", 20, false, false));
            // No presentation is set on the command, so the font applies through the current
            // selection; size 20 is stored as the string "20".
            CommandManager.getInstance().run(font);
            assertEquals("20", a.getStyleMapFromKey("font.size"));
            assertTrue(a.isPrivateAttributeVisibility());
        });
        // Right-clicks inside a through WindowDriver from the test thread and picks the
        // private-visibility item.
        WindowDriver.click(WindowDriver.rightClick(view.getCanvas(), 70, 60), "SetVisibilityKindAttributeVisible%private");
        assertFalse(a.isPrivateAttributeVisibility());
        // b must keep its setting, which shows that the popup acted only on a.
        assertTrue(b.isPrivateAttributeVisibility());
        WindowDriver.click("ZoomView%1.25");
        assertEquals(1.25, view.getCoordinateConverter().getScale());
    }

    /** Job 112: an API-made association is selected on the canvas; AggregationComposite sets the end clicked near. */
    @Test
    void aggregationOfAnAssociationSelectedOnTheCanvas() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JomtEntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
            EntityStoreAccessor.doc = doc;
            doc.beginTransaction();
            UAssociation association = UmlModelEditor.createAssociation((UClassifier) a.getModel(), (UClassifier) b.getModel(),
                    "x", "y", "1", "*", null, null, false, false, true, "owns", null);
            // The association line gets no bend points.
            IUPresentation line = UmlModelEditor.createAssociationPresentation(diagram, association, a, b, new Pnt2d[0], false);
            doc.commitTransaction();
            // A 10-by-10 square in the gap between the two classes, which selects the line by
            // touching it.
            view.selectInRect(new Rectangle(200, 65, 10, 10), 0);
            // (290,70) lies just left of b at x 300, so the end at b, connection 1, is the one
            // nearest the point and the one that becomes composite.
            CommandManager.getInstance().setLastPoint(new Point(290, 70));
            menu("AggregationComposite");
            assertEquals(UAggregationKind.COMPOSITE, association.getConnection(1).getAggregation());
            assertTrue(view.getElement(line).figures.stream().anyMatch(f -> f instanceof LineShape && ((LineShape) f).getEndArrow() == LineShape.DIAMOND_FILLED));
        });
    }

    /** Jobs 114, 115: the grid dialog turns the grid on with its interval, to which a move snaps; Window > Overview Map opens the map window. */
    @Test
    void gridDialogAndMapWindow() throws Exception {
        // The dialog is modal and blocks the invokeAndWait below, but a modal dialog keeps
        // dispatching events. This timer therefore fires on the event thread every 500 ms, fills
        // in the showing GridDialog and presses its default button.
        Timer answer = new Timer(500, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof GridDialog && w.isShowing()) {
                    answer(((GridDialog) w).getContentPane());
                    ((GridDialog) w).getRootPane().getDefaultButton().doClick();
                }
            }
        });
        answer.start();
        try {
            SwingUtilities.invokeAndWait(() -> menu("OpenGridDialog"));
        } finally {
            // Stopped in finally, so the timer cannot outlive the test if the dialog or command
            // throws.
            answer.stop();
        }
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(view.getInfo().isGridMode());
            // The first canvas item is cast to the grid item, whose settings must hold the
            // intervals typed into the dialog.
            assertEquals(20.0, ((GridDiagramItem) view.getCanvas().getItems()[0]).getViewElement().getGridSettings().getIntervalX());
            assertEquals(30.0, ((GridDiagramItem) view.getCanvas().getItems()[0]).getViewElement().getGridSettings().getIntervalY());
            // a class moved by 37 lands on the grid of 20
            drag(60, 60, 97, 60);
            // 50 + 37 = 87, and the nearest multiple of 20 is 80.
            assertEquals(80.0, a.getLocation().x);
        });
        WindowDriver.click("OpenMapWindow");
        SwingUtilities.invokeAndWait(() -> {
            MapWindow map = AppContext.viewManager.getMapWindow();
            assertTrue(map.getFrame().isShowing());
            // The map frame is disposed here, so it is not left open into later tests.
            map.getFrame().dispose();
        });
    }

    /** Job 114: the grid dialog leaves the classes made before it marked as not yet saved. */
    @Test
    void gridDialogKeepsUnsavedEditsMarked() throws Exception {
        JomtEntityStore doc = AppContext.ProjectAccess.getCurrentProject().doc;
        // Creating a and b must already mark the store as modified before the dialog opens.
        SwingUtilities.invokeAndWait(() -> assertTrue(doc.isModified()));
        Timer answer = new Timer(500, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof GridDialog && w.isShowing()) {
                    answer(((GridDialog) w).getContentPane());
                    ((GridDialog) w).getRootPane().getDefaultButton().doClick();
                }
            }
        });
        answer.start();
        try {
            SwingUtilities.invokeAndWait(() -> menu("OpenGridDialog"));
        } finally {
            answer.stop();
        }
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(view.getInfo().isGridMode());
            // Applying the grid dialog must not clear the modified mark left by the earlier class
            // creation.
            assertTrue(doc.isModified());
        });
    }

    /** Shows the grid, at 20 across and 30 down. */
    private static void answer(Container c) {
        // Walks the dialog tree depth first. JCheckBox and JTextField are tested before Container,
        // because both are containers themselves and would otherwise be recursed into.
        for (Component child : c.getComponents()) {
            if (child instanceof JCheckBox) {
                ((JCheckBox) child).setSelected(true);
            } else if (child instanceof JTextField) {
                ((JTextField) child).setText(c.getComponentZOrder(child) < 4 ? "20" : "30");
            } else if (child instanceof Container) {
                // Nested panels are searched the same way. The z-order test uses the field's
                // position within its own parent, so the fields before position 4 get 20 and the
                // rest get 30.
                answer((Container) child);
            }
        }
    }
}
