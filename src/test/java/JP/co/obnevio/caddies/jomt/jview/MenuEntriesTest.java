/*
 * Starts the main window once for the whole class, with a user settings file that defines an
 * external tool. Tests drive menus, tool-bar buttons, keys and popups by their component names and
 * check the model or window state each entry should change. All tests share the same window and
 * project, so counts are taken before an entry fires and compared after. Swing work runs through
 * onScreen on the event thread. await waits for effects that come later, and settle lets queued
 * events finish.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static JP.co.obnevio.caddies.jomt.WindowDriver.click;
import static JP.co.obnevio.caddies.jomt.WindowDriver.onScreen;
import static JP.co.obnevio.caddies.jomt.WindowDriver.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.MenuFactory;
import JP.co.obnevio.caddies.golf.view.swing.EditorTabbedPane;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.api.EntityStoreAccessor;
import JP.co.obnevio.caddies.jomt.api.UmlModelEditor;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CommandExecutor;
import unnamed.CoordinateConverter;
import unnamed.NamedAction;
import unnamed.SwingUiElement;

/**
 * The menus, keys and popups of the main window reach the jobs that only they start: each job is
 * fired through the built entry, so that a lost entry or binding fails.
 */
class MenuEntriesTest {

    /**
     * Static, so the single window started in start() uses one home for every test.
     */
    @TempDir
    static Path home;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        // Finds the settings directory under the temporary home from the two configuration keys.
        // The view_list.properties written there defines a tool touch_tool that runs touch on the
        // path home/ran; the tool-menu test waits for that file.
        Path settings = Files.createDirectories(home.resolve(AppContext2.getProperties().getString("user.config_dir"))
                .resolve(AppContext2.getProperties().getString("user.config_product_dir")));
        Files.writeString(settings.resolve("view_list.properties"), "touch_tool.program=touch\ntouch_tool.arguments=" + home.resolve("ran") + "\n");
        WindowDriver.start(home);
        // Every test works in this one new project.
        click("CreateNewPrjSeq");
    }

    @AfterAll
    static void stop() throws Exception {
        WindowDriver.stop();
    }

    @Test
    void diagramMenuMakesAUseCaseDiagramThatUndoTakesBackAndRedoMakesAgain() throws Exception {
        // Counts the diagrams first, so the check holds whatever diagrams other tests already
        // made.
        int before = onScreen(() -> ERModelManager.getDiagrams().size());
        click("CreateUseCaseDiagramFromPrj");
        assertEquals("UseCase Diagram", onScreen(() -> AppContext.viewManager.getCurrentDiagram().getDiagramType()));
        // Ctrl+Z takes the new diagram back and the tool bar's Redo makes it again, each checked
        // by the count.
        press("ctrl Z");
        assertEquals(before, onScreen(() -> ERModelManager.getDiagrams().size()));
        clickToolBar("Redo");
        assertEquals(before + 1, onScreen(() -> ERModelManager.getDiagrams().size()));
    }

    /** Clicks the button of the main window's tool bar. */
    private static void clickToolBar(String entry) throws Exception {
        onScreen(() -> {
            // The first tool bar found depth-first in the content pane must be the edit tool bar.
            // Every button whose name matches is clicked with no press delay.
            JToolBar bar = find(WindowDriver.frame().getContentPane(), JToolBar.class);
            assertEquals("managementview.menu.edit_toolbar", bar.getName());
            for (Component c : bar.getComponents()) {
                if (entry.equals(c.getName())) {
                    ((AbstractButton) c).doClick(0);
                }
            }
            return null;
        });
        WindowDriver.settle();
    }


    @Test
    void shiftCtrlF12OnADiagramRunsTheModelValidation() throws Exception {
        List<String> fired = new CopyOnWriteArrayList<>();
        // The listener records the action command of each fired action it receives. The test
        // expects ModelValidation among them after the key press.
        new NamedAction("").addActionEventListener((CommandExecutor) e -> fired.add(e.getActionCommand()));
        click("CreateClassDiagramFromPrj");
        ViewCanvas canvas = onScreen(() -> AppContext.viewManager.getCurrentDiagramView().getCanvas());
        // Asking for focus does not grant it at once, so the test waits until the canvas owns the
        // focus before sending the key.
        onScreen(canvas::requestFocusInWindow);
        WindowDriver.await(canvas::isFocusOwner, "the diagram has the focus");
        onScreen(() -> {
            canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                    InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F12, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        WindowDriver.settle();
        assertTrue(fired.contains("ModelValidation"), "fired " + fired);
    }

    @Test
    void diagramMenuMakesACrudMatrixShownInTheMatrixEditorWhosePopupUndoesIt() throws Exception {
        int before = onScreen(() -> ERModelManager.getDiagrams().size());
        click("CreateCrudMatrixFromPrj");
        // The item shown after the entry is the matrix view. Right-clicking its table at (5, 5)
        // opens the matrix popup, whose Undo should remove the matrix again.
        MatrixView view = onScreen(() -> (MatrixView) AppContext.viewManager.getCurrentItem());
        assertEquals(before + 1, onScreen(() -> ERModelManager.getDiagrams().size()));
        WindowDriver.click(WindowDriver.rightClick(view.getTable(), 5, 5), "Undo");
        WindowDriver.await(() -> ERModelManager.getDiagrams().size() == before, "the matrix popup's Undo takes the matrix back");
    }

    @Test
    void diagramMenuMakesARequirementTableWhosePopupAddsARequirement() throws Exception {
        click("CreateRequirementTableFromPrj");
        TableEditorView view = onScreen(() -> (TableEditorView) AppContext.viewManager.getCurrentItem());
        JTable table = onScreen(() -> (JTable) ((SwingUiElement) ((TableEditorPeer) view.getUiViewPeer()).getUiElement()).getComponent());
        // The popup is opened on the table's parent and must be the requirement table popup. Its
        // create entry should leave one row in the table.
        JPopupMenu popup = WindowDriver.rightClick(table.getParent(), 20, 10);
        assertEquals("diagramview.popupmenu.requirement.non_requirement.diagram_popup", popup.getName());
        WindowDriver.click(popup, "CreateRequirementFromTable");
        WindowDriver.await(() -> table.getRowCount() == 1, "the table has the new requirement");
    }

    @Test
    void editorTabPopupClosesAllDiagramEditors() throws Exception {
        click("CreateClassDiagramFromPrj");
        EditorTabbedPane tabs = onScreen(() -> find(WindowDriver.frame().getContentPane(), EditorTabbedPane.class));
        // Right-clicks 5 pixels into the bounds of the selected tab to open the tab popup.
        Rectangle tab = onScreen(() -> tabs.getBoundsAt(tabs.getSelectedIndex()));
        WindowDriver.click(WindowDriver.rightClick(tabs, tab.x + 5, tab.y + 5), "CloseAllDiagramEditor");
        WindowDriver.await(() -> AppContext.viewManager.getDiagramViews().isEmpty(), "no diagram editor is open");
    }

    /**
     * Depth-first component search that returns the first match in component order, or null.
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

    @Test
    void treePopupOfADiagramJumpsAndTheDefaultPopupMakesAPackage() throws Exception {
        click("CreateClassDiagramFromPrj");
        UDiagram diagram = onScreen(() -> AppContext.viewManager.getCurrentDiagram());
        // A diagram's node gets the diagram popup, whose show-in-tree entry is named with the
        // diagram's id.
        JPopupMenu popup = rightClickNode(diagram);
        assertEquals("projectview.popupmenu.diagram_view", popup.getName());
        click(popup, "ShowInStructTree%" + diagram.getId());
        // The node of the diagram's namespace gets the default popup. Its package entry should add
        // a package among that namespace's owned elements.
        UModelElement root = onScreen(() -> diagram.getNamespace());
        popup = rightClickNode(root);
        assertEquals("projectview.popupmenu.default", popup.getName());
        click(popup, "CreatePackageFromPrj");
        assertTrue(onScreen(() -> ((UNamespace) root).getOwnedElements().stream().anyMatch(e -> e instanceof UPackage)));
    }

    /** Right-clicks the node of the element in the project tree. */
    private static JPopupMenu rightClickNode(Object element) throws Exception {
        // Expands each row as it is visited, so nested nodes come into reach. The row whose model
        // reference holds this element, compared by identity, is right-clicked 5 pixels in from
        // the left and halfway down.
        JTree tree = onScreen(() -> (JTree) ((JScrollPane) AppContext.viewManager.getProjectView().getTreeComponent()).getViewport().getView());
        Rectangle r = onScreen(() -> {
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
                Object user = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
                if (user instanceof ModelRef && ((ModelRef) user).getElement() == element) {
                    return tree.getRowBounds(row);
                }
            }
            return null;
        });
        return WindowDriver.rightClick(tree, r.x + 5, r.y + r.height / 2);
    }

    @Test
    void toolMenuRunsTheExternalToolOfTheUserSettings() throws Exception {
        // The entry name carries the tool's key from the settings written in start().
        click("ExecuteExternalTool%touch_tool");
        WindowDriver.await(() -> Files.exists(home.resolve("ran")), "the tool ran");
    }

    @Test
    void toolMenuAddsTheJavaLanguageProfile() throws Exception {
        // No other test in this class adds the java profile, so the document has none before the
        // click and one after it.
        assertTrue(onScreen(() -> AppContext.ProjectAccess.getCurrentProject().doc.lookup("java") == null));
        click("AddLanguageProfile%java");
        assertTrue(onScreen(() -> AppContext.ProjectAccess.getCurrentProject().doc.lookup("java") != null));
    }

    @Test
    void lookAndFeelMenuSwitchesTheLookAndFeel() throws Exception {
        // Finds the look-and-feel submenu by name in the frame's menu bar, selects it and clicks
        // the item labelled Nimbus.
        JMenu menu = onScreen(() -> (JMenu) MenuFactory.findMenuItem(WindowDriver.frame().getJMenuBar().getSubElements(),
                "managementview.menu.window.look_and_feel"));
        onScreen(() -> {
            menu.setSelected(true);
            for (Component item : menu.getMenuComponents()) {
                if ("Nimbus".equals(((JMenuItem) item).getText())) {
                    ((JMenuItem) item).doClick(0);
                }
            }
            return null;
        });
        assertEquals("Nimbus", onScreen(() -> UIManager.getLookAndFeel().getName()));
    }

    @Test
    void elementPopupCopiesTheStyleOfOneClassOntoAnotherAndCtrlASelectsBoth() throws Exception {
        click("CreateClassDiagramFromPrj");
        DiagramView view = onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
        // Makes both classes and their presentations directly through the model editor, inside one
        // transaction of the current project's document. Each box is 120 by 60, at (100, 80) and
        // (300, 80). Only the first gets a red font colour in its style map.
        IUPresentation[] boxes = onScreen(() -> {
            EntityStoreAccessor.doc = AppContext.ProjectAccess.getCurrentProject().doc;
            EntityStoreAccessor.doc.beginTransaction();
            IUPresentation red = UmlModelEditor.createClassPresentation(view.getDiagram(), UmlModelEditor.createClass(null, null, "Red", null, false, false, null, null, null), 120, 60, new Pnt2d(100, 80), Color.white);
            IUPresentation plain = UmlModelEditor.createClassPresentation(view.getDiagram(), UmlModelEditor.createClass(null, null, "Plain", null, false, false, null, null, null), 120, 60, new Pnt2d(300, 80), Color.white);
            red.addStyleMap("font.color", "#ff0000");
            EntityStoreAccessor.doc.commitTransaction();
            return new IUPresentation[] { red, plain };
        });
        // The class popup must hold the class and style groups and not the use-case group.
        JPopupMenu popup = rightClickOn(view, boxes[0]);
        assertTrue(onScreen(() -> List.of(popup.getComponents()).stream().map(Component::getName).toList()
                .containsAll(List.of("diagramview.popupmenu.presentation_popup.class", "diagramview.popupmenu.presentation_popup.style"))
                && List.of(popup.getComponents()).stream().noneMatch(c -> "diagramview.popupmenu.presentation_popup.usecase".equals(c.getName()))),
                "a class's popup has the class and style entries, not the use-case ones");
        // Copies the style from the red class and pastes it onto the plain one, whose font colour
        // should then read #ff0000. Ctrl+A afterwards should put both presentations among those
        // the view reports.
        WindowDriver.click(popup, "CopyStyle");
        WindowDriver.click(rightClickOn(view, boxes[1]), "PasteStyle");
        assertEquals("#ff0000", onScreen(() -> boxes[1].getStyleMapFromKey("font.color")));
        press("ctrl A");
        assertTrue(onScreen(() -> List.of(view.getPresentations()).containsAll(List.of(boxes))), "Ctrl+A selects both classes");
    }

    @Test
    void classPopupAddsAnOperation() throws Exception {
        click("CreateClassDiagramFromPrj");
        DiagramView view = onScreen(() -> AppContext.viewManager.getCurrentDiagramView());
        // Makes one class at (100, 300) in its own transaction. Its popup's operation entry should
        // give it exactly one behavioural feature.
        IUPresentation box = onScreen(() -> {
            EntityStoreAccessor.doc = AppContext.ProjectAccess.getCurrentProject().doc;
            EntityStoreAccessor.doc.beginTransaction();
            IUPresentation p = UmlModelEditor.createClassPresentation(view.getDiagram(), UmlModelEditor.createClass(null, null, "Shop", null, false, false, null, null, null), 120, 60, new Pnt2d(100, 300), Color.white);
            EntityStoreAccessor.doc.commitTransaction();
            return p;
        });
        WindowDriver.click(rightClickOn(view, box), "CreateMethod");
        WindowDriver.await(() -> ((UClassifier) box.getModel()).getBehavioralFeatures().size() == 1, "the class has an operation");
    }

    /** Right-clicks the middle of the presentation on the diagram's canvas. */
    private static JPopupMenu rightClickOn(DiagramView view, IUPresentation box) throws Exception {
        // Takes the middle of the presentation's rectangle in model units and converts it to
        // canvas pixels. A rectangle at (100, 80) sized 120 by 60 gives the model point (160, 110)
        // before conversion.
        CoordinateConverter c = view.getCoordinateConverter();
        Rectangle2d r = box.getRect();
        return WindowDriver.rightClick(view.getCanvas(), (int) c.toViewX(r.x + r.width / 2), (int) c.toViewY(r.y + r.height / 2));
    }
}
