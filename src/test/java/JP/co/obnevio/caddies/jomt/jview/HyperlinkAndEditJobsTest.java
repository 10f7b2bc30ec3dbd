/*
 * Drives the main window through a new project to check four things: hyperlinks on a class,
 * editing a name in place, the Java language profile with its stereotype definitions, and the
 * message shown for a picture file that cannot be read. Each test starts the window in a temporary
 * home and creates a project. Teardown stops any answering timer, closes the window and clears the
 * current project. answer() must be called before the step that opens a dialog; its timer records
 * every plain message box in boxes, so a test ends by comparing that list.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.AbstractModelTab;

/**
 * Jobs 82 (hyperlinks), 77 (typing edits a name), 81 (language profile, stereotype definitions)
 * and 128/76 (a file that cannot be opened) in the main window as Jude.main opens it, on a new
 * project. A timer answers the dialogs as a user would and notes each message box.
 */
class HyperlinkAndEditJobsTest {

    /**
     * The text each failed open is expected to show; the recorded boxes are compared with copies
     * of it.
     */
    private static final String OPEN_FAIL = "The file or web page could not be opened.";

    @TempDir
    Path home;

    /**
     * Messages of the plain boxes the timer closed, in the order it met them. Only the timer adds
     * to it, on the event thread.
     */
    private final List<Object> boxes = new ArrayList<Object>();
    /**
     * Set by answer() and left running until stop(), so one call answers every dialog for the rest
     * of the test.
     */
    private Timer timer;

    @BeforeEach
    void start() throws Exception {
        // Without a display the test is skipped, not failed.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        WindowDriver.start(home);
        WindowDriver.click("CreateNewPrjSeq");
    }

    @AfterEach
    void stop() throws Exception {
        if (timer != null) {
            timer.stop();
        }
        WindowDriver.stop();
        // Leaves no current project behind, so a later test does not find this one's project.
        AppContext.ProjectAccess.setCurrentProject(null);
    }

    /** Answers an input box with the text, a file chooser with the file, notes and closes a message box. */
    private void answer(String text) {
        // Every 100 ms, checks each showing window. A window holding a file chooser gets the text
        // as its selected file and is approved. A window holding an unanswered option pane gets OK
        // and is disposed. Checking for UNINITIALIZED_VALUE keeps a pane that was answered but is
        // not yet gone from being handled twice.
        timer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                JFileChooser chooser = w.isShowing() ? find(w, JFileChooser.class) : null;
                JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class) : null;
                if (chooser != null) {
                    chooser.setSelectedFile(new java.io.File(text));
                    chooser.approveSelection();
                } else if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                    // A pane that wants input is an input box and takes the text. Any other pane
                    // counts as a message box.
                    if (pane.getWantsInput()) {
                        pane.setInputValue(text);
                    } else {
                        boxes.add(pane.getMessage());
                    }
                    pane.setValue(JOptionPane.OK_OPTION);
                    ((JDialog) w).dispose();
                }
            }
        });
        timer.start();
    }

    /**
     * Depth-first search in component order: it looks inside a child container before moving to
     * that child's later siblings. Returns the first component of the type, or null when there is
     * none. The container passed in is not itself tested.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Makes a class diagram and double-clicks the canvas at (300, 300). It then ends any in-place
     * edit that opened and clicks once at (310, 310), inside the new figure, so the class is left
     * selected. theClass finds it later among the diagram's presentations.
     */
    private static DiagramView newClassOnADiagram() throws Exception {
        WindowDriver.click("CreateClassDiagramFromPrj");
        DiagramView view = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
        mouse(view, 300, 300, 2);
        WindowDriver.onScreen(() -> {
            view.stopEditing();
            return null;
        });
        mouse(view, 310, 310, 1);
        return view;
    }

    /**
     * Returns the model of the first presentation on the diagram whose model is a classifier, or
     * null. Runs on the event thread.
     */
    private static UClassifier theClass(DiagramView view) throws Exception {
        return WindowDriver.onScreen(() -> {
            for (Object p : view.getDiagram().getPresentations()) {
                if (((IUPresentation) p).getModel() instanceof UClassifier) {
                    return (UClassifier) ((IUPresentation) p).getModel();
                }
            }
            return null;
        });
    }

    /** Clicks (count times) the canvas at (x, y). */
    private static void mouse(DiagramView view, int x, int y, int count) throws Exception {
        // Each round n sends a press, a release and a click with click count n. So count 2 gives a
        // single click followed by one the toolkit reports as the second click of a double click.
        // The three events of a round share one timestamp. settle() lets the reactions finish
        // before the caller goes on.
        Component c = view.getComponent();
        WindowDriver.onScreen(() -> {
            for (int n = 1; n <= count; n++) {
                long now = System.currentTimeMillis();
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, n, false, MouseEvent.BUTTON1));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, n, false, MouseEvent.BUTTON1));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, x, y, n, false, MouseEvent.BUTTON1));
            }
            return null;
        });
        WindowDriver.settle();
    }

    private static JTree tree() throws Exception {
        // The project tree is the view inside the scroll pane that the project view hands out.
        return WindowDriver.onScreen(() -> (JTree) ((JScrollPane) AppContext.viewManager.getProjectView().getTreeComponent()).getViewport().getView());
    }

    /** The bounds of the element's row in the project tree; null where the tree does not show it. */
    private static Rectangle row(UElement element) throws Exception {
        // Expands each row as it is visited, which adds that row's children to the row count, so
        // the loop also reaches elements under collapsed nodes. A row matches when its node holds
        // a model reference to this very element, compared by identity.
        JTree tree = tree();
        return WindowDriver.onScreen(() -> {
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
                Object user = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
                if (user instanceof ModelRef && ((ModelRef) user).getElement() == element) {
                    return tree.getRowBounds(row);
                }
            }
            return null;
        });
    }

    /**
     * Right-clicks 5 pixels in from the left of the element's row, halfway down it, and returns
     * the popup that opens.
     */
    private static JPopupMenu treePopup(UElement element) throws Exception {
        Rectangle r = row(element);
        return WindowDriver.rightClick(tree(), r.x + 5, r.y + r.height / 2);
    }

    /**
     * Finds a popup entry by component name. Returns null when there is no entry of that name,
     * which is how a test checks that an entry is absent.
     */
    private static Component entry(JPopupMenu popup, String name) throws Exception {
        return WindowDriver.onScreen(() -> {
            for (Component c : popup.getComponents()) {
                if (name.equals(c.getName())) {
                    return c;
                }
            }
            return null;
        });
    }

    /** Job 82: a link added from the popup is kept by Find Broken Hyperlinks and opened from the figure and the tree. */
    @Test
    void job82ALinkAddedFromThePopupIsFoundBrokenAndOpened() throws Exception {
        DiagramView view = newClassOnADiagram();
        UClassifier cls = theClass(view);
        JPopupMenu popup = treePopup(cls);
        // Before a link is added, the class's tree popup must lack the open entry.
        assertNull(entry(popup, "OpenHyperlinkFromPrj"), "no Open Hyperlink without a link");
        // The file is named inside the temporary home and never created, so the link added next
        // points nowhere. The timer keeps answering the later dialogs too.
        answer(home.resolve("gone.txt").toString());
        WindowDriver.click(popup, "AddHyperlink");
        WindowDriver.click("SearchInvalidHyperlinks");
        assertNotNull(row(cls), "the tree keeps the class whose link is broken");
        // Opening the link from the figure at (310, 310) and from the tree node each fails once,
        // which gives the two boxes expected below.
        WindowDriver.click(WindowDriver.rightClick(view.getComponent(), 310, 310), "OpenHyperlinkFromIcon");
        WindowDriver.click(treePopup(cls), "OpenHyperlinkFromPrj");
        assertEquals(List.of(OPEN_FAIL, OPEN_FAIL), boxes);
    }

    /** Job 77: a character typed on a selected class starts editing its name; Enter keeps it. */
    @Test
    void job77TypingOnASelectedClassEditsItsName() throws Exception {
        DiagramView view = newClassOnADiagram();
        Component canvas = view.getCanvas();
        // The key's press, typed and release events go straight to the canvas. The typed event
        // carries VK_UNDEFINED, as AWT requires for KEY_TYPED.
        WindowDriver.onScreen(() -> {
            long now = System.currentTimeMillis();
            canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_Q, 'Q'));
            canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, 'Q'));
            canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, now, 0, KeyEvent.VK_Q, 'Q'));
            return null;
        });
        WindowDriver.settle();
        JTextField field = WindowDriver.onScreen(() -> view.getEditingLabel().getTextField());
        assertEquals("Q", WindowDriver.onScreen(field::getText));
        WindowDriver.onScreen(() -> {
            // Enter in the editing field ends the edit. The name is then read back from the
            // class's model, not from the field.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        WindowDriver.settle();
        UClassifier cls = theClass(view);
        assertEquals("Q", WindowDriver.onScreen(cls::getNameString));
    }

    /** Job 81: Tool > Add Language Profile > Java keeps Java's types; an added stereotype definition shows in the project's properties. */
    @Test
    void job81JavaProfileHoldsJavasTypesAndDefinitionsShow() throws Exception {
        WindowDriver.click("AddLanguageProfile%java");
        // The profile is stored in the project document under the key java as a Properties object.
        // Its primitive type list is checked in full, including order.
        Properties java = WindowDriver.onScreen(() -> (Properties) AppContext.ProjectAccess.getCurrentProject().doc.lookup("java"));
        assertEquals("int,long,short,byte,char,float,double,boolean,void,String", java.getProperty("primitive_template.java.items"));
        JTree tree = tree();
        Rectangle root = WindowDriver.onScreen(() -> tree.getRowBounds(0));
        // A press and release at (5, 5) inside the first row selects the project root, whose
        // properties then show in the active pane.
        WindowDriver.onScreen(() -> {
            long now = System.currentTimeMillis();
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, root.x + 5, root.y + 5, 1, false, MouseEvent.BUTTON1));
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, now, 0, root.x + 5, root.y + 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        WindowDriver.settle();
        // Looks among the tabs of the selected pane for the one named Profile stereotype and takes
        // the first table inside it. Returns null when that tab is absent.
        JTable definitions = WindowDriver.onScreen(() -> {
            for (Component tab : AppContext.viewManager.getActiveDiagramPane().getSelectedPane().getComponents()) {
                if (tab instanceof AbstractModelTab && "Profile stereotype".equals(((AbstractModelTab) tab).getTabName())) {
                    return find((Container) tab, JTable.class);
                }
            }
            return null;
        });
        assertNotNull(definitions, "the project's properties list its stereotype definitions");
        // The row count is read before and after the click, so the check holds whatever
        // definitions the profile already brought.
        int before = WindowDriver.onScreen(definitions::getRowCount);
        WindowDriver.click("AddStereotypeDefinition");
        assertEquals(before + 1, (int) WindowDriver.onScreen(definitions::getRowCount));
    }

    /** Jobs 128 and 76: a picture that cannot be read is reported in words that fit it. */
    @Test
    void job128APictureThatCannotBeOpenedSaysSo() throws Exception {
        WindowDriver.click("CreateClassDiagramFromPrj");
        DiagramView view = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
        // A file with a .bmp name but plain text content, so it exists yet cannot be read as a
        // picture.
        Path picture = Files.writeString(home.resolve("drawing.bmp"), "no picture");
        answer(picture.toString());
        // The image entry of the canvas popup opens the file chooser, which the timer answers with
        // this file. One failure box is expected.
        WindowDriver.click(WindowDriver.rightClick(view.getComponent(), 200, 400), "CreateImage");
        assertEquals(List.of(OPEN_FAIL), boxes);
    }
}
