/*
 * Drives the application's main window through WindowDriver to check that diagram elements created
 * with synthetic mouse and key events are put into the model, painted on the canvas and shown in
 * the project and property panes. Each test starts a window in a fresh temporary home, creates a
 * project, then makes or opens a diagram either through a menu action name or directly in the
 * entity store. It acts with the dispatch helpers and checks presentations, label texts or pixels
 * of an off-screen paint. Work on Swing state goes through WindowDriver.onScreen, and
 * WindowDriver.settle follows each action so later reads see its effects. Exceptions escaping any
 * thread are gathered in one list that tests assert empty.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.api.EntityStoreAccessor;
import JP.co.obnevio.caddies.jomt.api.UmlModelEditor;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ViewPane;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.AbstractModelTab;
import unnamed.BasicColorHandler;
import unnamed.CoordinateConverter;
import unnamed.EmfTransferable;
import unnamed.GeneralModelTabs;
import unnamed.ModelTabbedPane;

/**
 * Job 120 and the figure parts of jobs 21, 58, 79, 84, 86, 97, 102 and 115: elements drawn in the
 * opened window with the mouse, their figures painted, and the panes that show them.
 */
class FigureJobsTest {

    /**
     * Filled by the default uncaught exception handler set in start, so an exception thrown on the
     * event thread, which would not fail a test by itself, shows up when a test asserts this list
     * is empty; JUnit's default per-method lifecycle gives each test a new, empty list.
     */
    private final List<Throwable> faults = new ArrayList<>();

    @BeforeEach
    void start(@TempDir Path home) throws Exception {
        // The order matters: the window must be running before any action click, and the diagram
        // helper below reads the current project's store, which the new-project action provides.
        WindowDriver.start(home);
        // The handler is JVM-wide and captures this instance's list, so each test's start replaces
        // the previous test's handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> faults.add(e));
        WindowDriver.click("CreateNewPrjSeq");
    }

    @AfterEach
    void stop() throws Exception {
        WindowDriver.stop();
        // the next test's window starts with no project, as the program does
        AppContext.ProjectAccess.setCurrentProject(null);
    }

    @Test
    void job86TwoUseCasesDrawn() throws Exception {
        // Two double clicks 200 pixels apart each make a use case; ink is then looked for near
        // both points before and after the diagram is closed and reopened from the Diagram tab.
        DiagramView view = created("CreateUseCaseDiagramFromPrj");
        doubleClick(view, 300, 300);
        doubleClick(view, 500, 300);
        assertTrue(faults.isEmpty(), faults.toString());
        BufferedImage image = paint(view);
        assertTrue(inked(image, 300, 300) && inked(image, 500, 300), "both use cases are drawn");
        // closed from its editor tab and opened again, the diagram lays its use cases out anew
        JTabbedPane editors = editorTabs();
        // The selected tab's bounds are read on the event thread; the offset of (10, 5) puts the
        // right click inside that tab near its top-left corner.
        Rectangle tab = WindowDriver.onScreen(() -> editors.getBoundsAt(editors.getSelectedIndex()));
        WindowDriver.click(WindowDriver.rightClick(editors, tab.x + 10, tab.y + 5), "CloseEditor");
        image = paint(openFromList(view.getDiagram()));
        assertTrue(inked(image, 300, 300) && inked(image, 500, 300), "both use cases are drawn when the diagram opens again");
    }

    @Test
    void job84PortOnAClassDrawn() throws Exception {
        // The double click makes a class, the click at (310, 310) selects it, and the context menu
        // at the same point runs the port action on it.
        DiagramView view = created("CreateClassDiagramFromPrj");
        doubleClick(view, 300, 300);
        click(view, 310, 310);
        WindowDriver.click(WindowDriver.rightClick(view.getComponent(), 310, 310), "CreatePort");
        assertTrue(faults.isEmpty(), faults.toString());
        // Returns the first presentation whose model is a port, or null when the diagram has none.
        IUPresentation port = WindowDriver.onScreen(() -> {
            for (Object p : view.getDiagram().getPresentations()) {
                if (((IUPresentation) p).getModel() instanceof UPort) {
                    return (IUPresentation) p;
                }
            }
            return null;
        });
        assertNotNull(port, "the class has a port");
        assertNotNull(view.getElement(port), "the port has its view");
        Rectangle2d at = port.getRect();
        // Ink is sought on the row of the port's top edge, within 60 pixels either side of its
        // centre.
        assertTrue(inked(paint(view), (int) at.getCenterX(), (int) at.getMinY()), "the port is drawn");
    }

    @Test
    void job97RequirementDrawn() throws Exception {
        DiagramView view = created("CreateRequirementDiagramFromPrj");
        doubleClick(view, 300, 300);
        doubleClick(view, 500, 300);
        assertTrue(faults.isEmpty(), faults.toString());
        BufferedImage image = paint(view);
        assertTrue(inked(image, 300, 305) && inked(image, 500, 305), "both requirements are drawn");
    }

    @Test
    void job120ClassFilledYellow() throws Exception {
        // The diagram is made in the store and opened directly rather than through the menu, and
        // the test takes the new class to be the presentation at index 0.
        DiagramView view = open("Class Diagram");
        doubleClick(view, 100, 100);
        RectPresentation box = (RectPresentation) view.getDiagram().getPresentations().get(0);
        // Model changes in these tests sit between beginTransaction and commitTransaction on the
        // event thread, as here.
        WindowDriver.onScreen(() -> {
            EntityStoreAccessor.beginTransaction();
            box.setBodyColor(new BasicColorHandler(Color.YELLOW));
            EntityStoreAccessor.commitTransaction();
            return null;
        });
        // The whole RGB value is compared: TYPE_INT_RGB pixels read back with an opaque alpha, as
        // Color.YELLOW.getRGB() also has, so only an exact yellow at (150, 136) passes.
        assertEquals(Color.YELLOW.getRGB(), paint(view).getRGB(150, 136));
    }

    @Test
    void job120FrameHeaderKindThenName() throws Exception {
        // Paints a new class diagram with no elements and compares its header rows with a
        // reference rendering of the word "class".
        DiagramView view = created("CreateClassDiagramFromPrj");
        BufferedImage header = paint(view);
        // The 200 by 30 reference image covers rows 3 to 23 read by dark and the columns used; it
        // is filled white so only the drawn text counts as dark.
        BufferedImage kind = new BufferedImage(200, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = kind.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 30);
        g.setColor(Color.BLACK);
        g.setFont(new Font("Dialog", Font.BOLD, 12));
        g.drawString("class", 0, 20);
        // Measured after setFont, so the width is that of bold 12-point Dialog, the font used to
        // draw the reference.
        int width = g.getFontMetrics().stringWidth("class");
        // The header window starts at column 8 and is two columns wider than the reference;
        // dark-pixel counts differing by less than 6 mean the kind is drawn whole there.
        assertTrue(Math.abs(dark(kind, 0, width) - dark(header, 8, 10 + width)) < 6, "the kind is drawn whole, not under the name");
        assertTrue(dark(header, 10 + width, 200) > 2 * dark(kind, 0, width), "the name follows the kind");
    }

    @Test
    void job113OperationDrawnByTheClassShowOrHideEntries() throws Exception {
        // Makes a class by double click, then through the API adds a class Beta and an operation
        // run on the drawn class, returning Beta and taking one parameter of type Beta.
        DiagramView view = created("CreateClassDiagramFromPrj");
        doubleClick(view, 300, 300);
        ClassifierPresentation box = classBox(view);
        WindowDriver.onScreen(() -> {
            EntityStoreAccessor.beginTransaction();
            UClassifier beta = UmlModelEditor.createClass(null, null, "Beta", null, false, false, null, null, null);
            UOperation run = UmlModelEditor.createOperation((UClassifier) box.getModel(), null, "run", UVisibilityKind.PUBLIC, null, beta, false, false, false, null);
            UmlModelEditor.createParameter(run, "speed", beta);
            EntityStoreAccessor.commitTransaction();
            return null;
        });
        // Settles after the commit so the view has rebuilt the class's labels before texts reads
        // them.
        WindowDriver.settle();
        assertTrue(texts(view, box).contains("+run(speed : Beta) : Beta"), texts(view, box).toString());
        // Each menu entry toggles one part of the operation's text and the effects add up, so each
        // expected text keeps the changes of the earlier steps.
        String[][] steps = {{"SetMethodReturnTypeVisible", "+run(speed : Beta)"}, {"SetMethodParameterDirectionKindVisible", "+run(in speed : Beta)"},
            {"SetMethodParameterTypeVisible", "+run(in speed)"}, {"SetMethodParameterVisible", "+run()"}};
        for (String[] step : steps) {
            // The class is selected again before each context menu so each entry applies to it.
            click(view, 305, 305);
            WindowDriver.click(WindowDriver.rightClick(view.getComponent(), 305, 305), step[0]);
            assertTrue(texts(view, box).contains(step[1]), step[0] + " draws " + texts(view, box));
        }
        assertTrue(faults.isEmpty(), faults.toString());
    }

    @Test
    void job120ClassShrinksAndHoldsAnOperationOfTheApi() throws Exception {
        // Adds an attribute through the context menu, hides it with the visibility entry and
        // expects a smaller height, then adds an operation through the API and checks its label
        // stays inside the class.
        DiagramView view = created("CreateClassDiagramFromPrj");
        doubleClick(view, 300, 300);
        ClassifierPresentation box = classBox(view);
        click(view, 305, 305);
        WindowDriver.click(WindowDriver.rightClick(view.getComponent(), 305, 305), "CreateAttribute");
        // The height with the attribute shown, the baseline for the shrink check.
        double shown = box.getHeight();
        click(view, 600, 600);
        click(view, 305, 305);
        WindowDriver.click(WindowDriver.rightClick(view.getComponent(), 305, 305), "SetVisibilityKindAttributeVisible%public");
        assertTrue(box.getHeight() < shown, "the class shrinks when its attribute is hidden");
        WindowDriver.onScreen(() -> {
            EntityStoreAccessor.beginTransaction();
            UmlModelEditor.createOperation((UClassifier) box.getModel(), null, "run", UVisibilityKind.PUBLIC, null, null, false, false, false, null);
            EntityStoreAccessor.commitTransaction();
            return null;
        });
        WindowDriver.settle();
        // If no shown label has the text "+run()", label returns null and getBounds makes this
        // call throw.
        Rectangle2d run = WindowDriver.onScreen(() -> label(view.getElement(box), "+run()").getBounds());
        assertTrue(run.getMaxY() <= box.getRect().getMaxY(), "the operation " + run + " lies in the class " + box.getRect());
    }

    @Test
    void job120EscapeLeavesThePaletteMode() throws Exception {
        // The mode action arms the palette to create classes; after Escape is pressed and released
        // on the canvas, a click must leave the diagram with its single starting presentation.
        DiagramView view = created("CreateClassDiagramFromPrj");
        WindowDriver.click("SetMode%CreateClassMode");
        WindowDriver.onScreen(() -> {
            Component c = view.getCanvas();
            // Only the canvas receives these events, so whatever handles Escape must listen there.
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        WindowDriver.settle();
        click(view, 300, 300);
        assertEquals(1, view.getDiagram().getPresentations().size(), "a click after Escape makes no class");
    }

    /**
     * Returns the first ClassifierPresentation in the diagram's order, or null when there is none;
     * callers use it right after one double click has made a class.
     */
    private static ClassifierPresentation classBox(DiagramView view) {
        for (Object p : view.getDiagram().getPresentations()) {
            if (p instanceof ClassifierPresentation) {
                return (ClassifierPresentation) p;
            }
        }
        return null;
    }

    /** The texts of the labels an element draws. */
    private static List<String> texts(DiagramView view, IUPresentation p) throws Exception {
        // Runs on the event thread and collects the visible label texts of the element's figure
        // tree in depth-first order.
        return WindowDriver.onScreen(() -> {
            List<String> texts = new ArrayList<>();
            collect(view.getElement(p), texts);
            return texts;
        });
    }

    /**
     * Every figure is cast to unnamed.DiagramElement and walked, so a label's own figures are
     * searched too, as are those of hidden labels; a figure of another type would throw
     * ClassCastException.
     */
    private static void collect(unnamed.DiagramElement e, List<String> texts) {
        for (Object o : e.figures) {
            if (o instanceof LabelFigure && ((LabelFigure) o).isVisible()) {
                texts.add(((LabelFigure) o).getText());
            }
            collect((unnamed.DiagramElement) o, texts);
        }
    }

    /** The shown label of an element with the text given. */
    private static unnamed.DiagramElement label(unnamed.DiagramElement e, String text) {
        // Depth-first search returning the first visible label whose text is equal; unlike
        // collect, it does not search inside a matching label.
        for (Object o : e.figures) {
            unnamed.DiagramElement found = o instanceof LabelFigure && ((LabelFigure) o).isVisible() && text.equals(((LabelFigure) o).getText())
                ? (unnamed.DiagramElement) o : label((unnamed.DiagramElement) o, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dark pixels of the rows 3 to 23 of the image between columns x0 and x1. */
    private static int dark(BufferedImage image, int x0, int x1) {
        int n = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = 3; y < 24; y++) {
                n += (image.getRGB(x, y) & 0xff) < 100 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    void job79ClassPropertyTabs() throws Exception {
        // Selects a new class, opens its property tabs with the "Open property" button, renames
        // the class in place and deletes it, checking the tabs each time.
        DiagramView view = created("CreateClassDiagramFromPrj");
        doubleClick(view, 300, 300);
        click(view, 310, 310);
        WindowDriver.onScreen(() -> {
            // button returns null when no button has that text, which makes this call throw;
            // doClick(0) presses with no held time.
            button(WindowDriver.frame(), "Open property").doClick(0);
            return null;
        });
        WindowDriver.settle();
        // The active diagram pane's selected pane is taken as the property tabs for the selected
        // class.
        ModelTabbedPane tabs = WindowDriver.onScreen(() -> AppContext.viewManager.getActiveDiagramPane().getSelectedPane());
        assertTrue(tabs instanceof GeneralModelTabs, String.valueOf(tabs));
        assertTrue(WindowDriver.onScreen(tabs::isShowing), "the property tabs show");
        assertTrue(tabs.getModelElement() instanceof UClassifier);
        // named in place (F2) while the tabs show it, the class's name shows in its Base tab
        WindowDriver.onScreen(() -> {
            Component c = view.getCanvas();
            // Only a key press is sent; the in-place editor it opens is read after settle.
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        WindowDriver.settle();
        JTextField label = WindowDriver.onScreen(() -> view.getEditingLabel().getTextField());
        WindowDriver.onScreen(() -> {
            label.setText("Order");
            label.dispatchEvent(new KeyEvent(label, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        WindowDriver.settle();
        // field returns the first text field in depth-first order, which the test takes to be the
        // tab holding the name.
        assertEquals("Order", WindowDriver.onScreen(() -> field(tabs).getText()));
        // deleted (Edit > Delete), the class is no longer shown
        WindowDriver.click("DeleteFromModel");
        // The selected pane is read again, since after the delete it need no longer be the tabs
        // object held above.
        assertTrue(WindowDriver.onScreen(() -> !(AppContext.viewManager.getActiveDiagramPane().getSelectedPane().getModelElement() instanceof UClassifier)));
    }

    /** The first text field within a container. */
    static JTextField field(Container c) {
        // Depth-first by child order; a JTextField is returned before its own children are
        // searched, and null is returned when there is none.
        for (Component child : c.getComponents()) {
            JTextField found = child instanceof JTextField ? (JTextField) child : child instanceof Container ? field((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void job115DiagramTabListsAndOpens() throws Exception {
        // A use case diagram is made in the store without being opened, then a class diagram is
        // made and opened through the menu, so the Diagram tab lists two diagrams.
        UDiagram other = WindowDriver.onScreen(() -> diagram("UseCase Diagram"));
        WindowDriver.click("CreateClassDiagramFromPrj");
        openFromList(other);
        assertEquals(2, WindowDriver.onScreen(() -> list().getModel().getSize()));
        // Opening from the list must bring the listed diagram to the front, not the class diagram
        // opened last.
        assertEquals(other, WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView().getDiagram()));
        JTabbedPane editors = editorTabs();
        assertEquals(WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView().getTitle()),
            WindowDriver.onScreen(() -> editors.getTitleAt(editors.getSelectedIndex())), "its editor tab is selected");
    }

    @Test
    void job115MatrixOpensInItsEditorFromTheTree() throws Exception {
        // Creates a matrix through the menu, records the tab count and the current item, then
        // double-clicks the matrix's node in the project tree.
        WindowDriver.click("CreateCrudMatrixFromPrj");
        JTabbedPane editors = editorTabs();
        int tabs = WindowDriver.onScreen(editors::getTabCount);
        Object matrix = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentItem());
        JTree tree = WindowDriver.onScreen(() -> AppContext.viewManager.getProjectView().getTree());
        WindowDriver.onScreen(() -> {
            // getRowCount is read on every pass; each row whose ModelRef points at the matrix's
            // model, compared by identity, gets a click event with a click count of 2 at 5 pixels
            // inside its bounds.
            for (int row = 0; row < tree.getRowCount(); row++) {
                Object user = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
                if (user instanceof ModelRef && ((ModelRef) user).getElement() == ((JP.co.obnevio.caddies.jomt.jview.ViewItem) matrix).getModel()) {
                    Rectangle r = tree.getRowBounds(row);
                    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 2, false));
                }
            }
            return null;
        });
        WindowDriver.settle();
        // Reopening must reuse the matrix's tab and leave the same item current.
        assertEquals(tabs, WindowDriver.onScreen(editors::getTabCount), "the matrix opens no other tab");
        assertSame(matrix, WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentItem()));
    }

    /** The project pane's Diagram tab, shown. */
    private static JList<?> list() {
        // Selects the main pane's tab titled "Diagram" before returning the list, so callers must
        // run it on the event thread.
        ViewPane pane = AppContext.viewManager.getProjectViewContext().getMainPane();
        pane.setSelectedIndex(pane.indexOfTab("Diagram"));
        return AppContext.viewManager.getProjectViewContext().getDiagramView().getListPanel().getListComponent();
    }

    /** Opens a diagram by a double click on it in the Diagram tab's list; gives the view in front. */
    private static DiagramView openFromList(UDiagram diagram) throws Exception {
        // Settles after the tab switch, then looks the diagram up by identity to find its cell
        // bounds.
        JList<?> list = WindowDriver.onScreen(FigureJobsTest::list);
        WindowDriver.settle();
        Rectangle r = WindowDriver.onScreen(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (list.getModel().getElementAt(i) == diagram) {
                    return list.getCellBounds(i, i);
                }
            }
            return null;
        });
        assertNotNull(r, "the Diagram tab lists " + diagram);
        WindowDriver.onScreen(() -> {
            for (int n = 1; n <= 2; n++) {
                // Two press, release and click sets with click counts 1 and 2 form the double
                // click, at 40 pixels right of and 5 below the cell's corner.
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, r.x + 40, r.y + 5, n, false, MouseEvent.BUTTON1));
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 40, r.y + 5, n, false, MouseEvent.BUTTON1));
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 40, r.y + 5, n, false, MouseEvent.BUTTON1));
            }
            return null;
        });
        WindowDriver.settle();
        // The view in front after the double click, which need not be a new one.
        return WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
    }

    /** The main window's editor tabs. */
    private static JTabbedPane editorTabs() throws Exception {
        // The peer's action model is cast to SwingTabModel to reach the tabbed pane holding the
        // editors.
        return WindowDriver.onScreen(() -> ((unnamed.SwingTabModel) AppContext.viewManager.getPeer().getActionModel()).getTabbedPane());
    }

    @Test
    void job102TopicsUnderTheRoot() throws Exception {
        // Double clicks above and below create two topics under the map's root; the test then
        // checks text inside the root and a branch toward each topic.
        DiagramView view = created("CreateMindMapDiagramFromPrj");
        doubleClick(view, 400, 100);
        doubleClick(view, 400, 400);
        assertTrue(faults.isEmpty(), faults.toString());
        UMindMapDiagram map = (UMindMapDiagram) view.getDiagram();
        assertEquals(2, map.getRoot().getChildren().size());
        BufferedImage image = paint(view);
        Rectangle2d root = map.getRoot().getRect();
        // Counts pixels with all three channels below 100 inside the root's box inset by 4 pixels,
        // so its border is not counted.
        int text = 0;
        for (int x = (int) root.getMinX() + 4; x < root.getMaxX() - 4; x++) {
            for (int y = (int) root.getMinY() + 4; y < root.getMaxY() - 4; y++) {
                Color c = new Color(image.getRGB(x, y));
                text += c.getRed() < 100 && c.getGreen() < 100 && c.getBlue() < 100 ? 1 : 0;
            }
        }
        assertTrue(text > 10, "the root shows its text");
        for (Object child : map.getRoot().getChildren()) {
            // The root's rectangle is read again on each pass.
            Rectangle2d a = map.getRoot().getRect();
            Rectangle2d b = ((IMMTopicPresentation) child).getRect();
            // The cast applies to the sum before the integer halving, so centres at x 301.0 and
            // 100.0 give 401 then 200; the midpoint of the two centres must have ink within 60
            // pixels across its row.
            assertTrue(inked(image, (int) (a.getCenterX() + b.getCenterX()) / 2, (int) (a.getCenterY() + b.getCenterY()) / 2),
                "a branch runs from the root to the topic");
        }
    }

    @Test
    void job102TopicTextTypedInPlaceAndByF2() throws Exception {
        // The new topic's text is typed in the in-place editor that the double click opens; the
        // topic is then selected at its centre and F2 reopens the editor.
        DiagramView view = created("CreateMindMapDiagramFromPrj");
        doubleClick(view, 400, 100);
        IMMTopicPresentation topic = (IMMTopicPresentation) ((UMindMapDiagram) view.getDiagram()).getRoot().getChildren().get(0);
        enter(view, "Alpha");
        assertEquals("Alpha", topic.getText(), "the new topic's text is typed in place");
        assertEquals(1, WindowDriver.onScreen(() -> {
            LabelFigure label = DiagramView.findLabel(view.getElement((IUPresentation) topic));
            // The label's lines are measured with the canvas's metrics for the label's own font.
            return label.getLines(view.getCanvas().getFontMetrics(label.getFont())).size();
        }), "the topic's box holds its text on one line");
        Rectangle2d r = topic.getRect();
        click(view, (int) r.getCenterX(), (int) r.getCenterY());
        WindowDriver.onScreen(() -> {
            Component c = view.getCanvas();
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        enter(view, "Beta");
        assertEquals("Beta", topic.getText(), "F2 edits the selected topic's text");
        assertTrue(faults.isEmpty(), faults.toString());
    }

    /** Types the text into the label edited in place and presses Enter. */
    private static void enter(DiagramView view, String text) throws Exception {
        // DgmEditorPressedEnterCommand takes no second Enter within 500 ms of a commit
        Thread.sleep(600);
        // The editing label is read only after the wait, when the editor for this entry is open.
        JTextField field = WindowDriver.onScreen(() -> view.getEditingLabel().getTextField());
        WindowDriver.onScreen(() -> {
            field.setText(text);
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        WindowDriver.settle();
    }

    @Test
    void job58CutPictureHoldsTheCutClass() throws Exception {
        // Two classes are made in a diagram opened directly, and the first is selected and cut as
        // a picture.
        DiagramView view = open("Class Diagram");
        doubleClick(view, 100, 100);
        doubleClick(view, 300, 100);
        click(view, 110, 110);
        WindowDriver.click("CutWithEMF%image");
        assertTrue(faults.isEmpty(), faults.toString());
        // One presentation is left, so the diagram opened this way starts with none besides the
        // classes.
        assertEquals(1, view.getDiagram().getPresentations().size(), "the class is cut");
        // The picture is taken back from the current selection's transferable in its EMF flavor as
        // raw bytes.
        Transferable picture = AppContext.currentSelection.createTransferable(null);
        byte[] emf = ((InputStream) picture.getTransferData(EmfTransferable.EMF_FLAVOR)).readAllBytes();
        int inked = 0;
        // Counts bytes below 128 from offset 208 up to 20 bytes before the end; more than 100 such
        // bytes means the picture holds drawn content.
        for (int i = 208; i < emf.length - 20; i++) {
            inked += (emf[i] & 0xff) < 128 ? 1 : 0;
        }
        assertTrue(inked > 100, "the picture shows the class: " + inked);
    }

    /** The diagram that the Diagram menu's entry makes and opens. */
    private static DiagramView created(String entry) throws Exception {
        // Clicks the menu action by name, then returns the view the action brought to the front.
        WindowDriver.click(entry);
        return WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
    }

    private static DiagramView open(String type) throws Exception {
        // The diagram is made in the store and opened with a new CoordinateConverter, with no menu
        // action involved.
        return WindowDriver.onScreen(() -> AppContext.viewManager.openDiagramView(new DiagramViewInfo(diagram(type), new CoordinateConverter())));
    }

    private static UDiagram diagram(String type) {
        // The store comes from the current project, so a project must exist; the diagram is made
        // under the project model and given its type name in one transaction.
        JomtEntityStore store = AppContext.ProjectAccess.getCurrentProject().doc;
        store.beginTransaction();
        SimpleDiagram simple = new SimpleDiagram(store);
        UDiagram d = simple.createDiagram((UNamespace) ERModelManager.getProjectModel());
        simple.setDiagramType(type);
        store.commitTransaction();
        return d;
    }

    /** A double-click of the mouse on the diagram's canvas. */
    static void doubleClick(DiagramView view, int x, int y) throws Exception {
        // Sends two press, release and click sets with click counts 1 then 2 and the same
        // timestamp, with the button-down mask only on the press, then settles.
        Component c = view.getComponent();
        WindowDriver.onScreen(() -> {
            for (int n = 1; n <= 2; n++) {
                long now = System.currentTimeMillis();
                int b = InputEvent.BUTTON1_DOWN_MASK;
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, b, x, y, n, false, MouseEvent.BUTTON1));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, n, false, MouseEvent.BUTTON1));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, x, y, n, false, MouseEvent.BUTTON1));
            }
            return null;
        });
        WindowDriver.settle();
    }

    /**
     * One press, release and click set with a click count of 1, dispatched on the event thread,
     * then settled.
     */
    static void click(DiagramView view, int x, int y) throws Exception {
        Component c = view.getComponent();
        WindowDriver.onScreen(() -> {
            long now = System.currentTimeMillis();
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        WindowDriver.settle();
    }

    /**
     * Depth-first search for the first JButton whose text is equal; null when none matches.
     */
    static JButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            JButton found = child instanceof JButton && text.equals(((JButton) child).getText()) ? (JButton) child
                : child instanceof Container ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The model tab named {@code name} within a container. */
    static Component find(Container c, String name) {
        for (Component child : c.getComponents()) {
            Component found = child instanceof AbstractModelTab && name.equals(((AbstractModelTab) child).getTabName()) ? child
                : child instanceof Container ? find((Container) child, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }


    /**
     * Paints the component into a new image the size of the component; a zero width or height
     * makes the BufferedImage constructor throw, and pixels left unpainted stay 0, black, which
     * inked and dark count as dark.
     */
    static BufferedImage paint(DiagramView view) throws Exception {
        return WindowDriver.onScreen(() -> {
            Component c = view.getComponent();
            BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
            c.paint(image.getGraphics());
            return image;
        });
    }

    /** Whether a dark pixel lies within 60 pixels to the left or right of (x, y). */
    static boolean inked(BufferedImage image, int x, int y) {
        // Scans row y from x - 60 to x + 59, clipped to the image's width, for a blue channel
        // below 128; x = 30 scans columns 0 to 89, and a y outside the image makes getRGB throw.
        for (int i = Math.max(0, x - 60); i < Math.min(image.getWidth(), x + 60); i++) {
            if ((image.getRGB(i, y) & 0xff) < 128) {
                return true;
            }
        }
        return false;
    }
}
