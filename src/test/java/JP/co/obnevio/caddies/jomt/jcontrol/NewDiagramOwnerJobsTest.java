/*
 * Drives the main window to check where each Diagram-menu command puts its new diagram when a
 * diagram, which cannot own one, is selected in the project tree. The test makes a new project,
 * then builds a package holding a class diagram in one transaction. For each menu entry it selects
 * that diagram in the tree, fires the entry, and diffs the diagram list taken before and after the
 * click, expecting exactly one new diagram. That diagram's namespace must be the ER model for the
 * ER entry and the project model for every other entry. ErrorSettings.throwOnError is raised only
 * around this loop and is reset in finally before the window stops.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.golf.util.ErrorSettings;
import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Diagram menu with a diagram selected in the project tree (a diagram cannot own one): each
 * entry makes its diagram under the command's replacement owner, without an exception.
 */
class NewDiagramOwnerJobsTest {

    /**
     * Static, so the class's one test gets a single directory that serves as the application's
     * home.
     */
    @TempDir
    static Path home;

    private static JomtEntityStore store() {
        // Looked up on each call rather than kept in a field, because no project exists until the
        // test clicks CreateNewPrjSeq.
        return AppContext.ProjectAccess.getCurrentProject().doc;
    }

    /** Clicks the element's node in the project tree. */
    private static void select(Object element) throws Exception {
        // The project view hands back a scroll pane, and the tree is the view of its viewport.
        JTree tree = WindowDriver.onScreen(() -> (JTree) ((JScrollPane) AppContext.viewManager.getProjectView().getTreeComponent()).getViewport().getView());
        WindowDriver.onScreen(() -> {
            // getRowCount is read again on every pass, so rows that expandRow adds just below the
            // current row join the loop; one pass therefore reaches nodes nested under ancestors
            // it has already expanded.
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
                Object user = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
                // The element is matched by identity, not equals, and every matching row gets
                // clicked, not only the first.
                if (user instanceof ModelRef && ((ModelRef) user).getElement() == element) {
                    Rectangle r = tree.getRowBounds(row);
                    // The point sits 5 pixels inside the row's left edge and at its vertical
                    // middle; for example, row bounds x=20, y=36, height 18 give the point (25,
                    // 45).
                    int x = r.x + 5;
                    int y = r.y + r.height / 2;
                    // The press carries BUTTON1_DOWN_MASK and the release carries no modifiers, as
                    // a real left click would. No MOUSE_CLICKED event is sent.
                    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
                    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
                }
            }
            // The lambda returns null only because onScreen takes a lambda that yields a value.
            return null;
        });
    }

    @Test
    void eachDiagramMenuEntryWithADiagramSelectedMakesItsDiagram() throws Exception {
        // With no display the test is skipped through an assumption rather than failed.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        WindowDriver.start(home);
        try {
            WindowDriver.click("CreateNewPrjSeq");
            UDiagram selected = WindowDriver.onScreen(() -> {
                // The package and the diagram are created and typed inside a single transaction,
                // which is committed before the diagram is returned for selection.
                store().beginTransaction();
                UPackage pkg = new SimplePackage(store()).createPackage(ERModelManager.getProjectModel(store()));
                SimpleDiagram simple = new SimpleDiagram(store());
                UDiagram made = simple.createDiagram(pkg);
                simple.setDiagramType("Class Diagram");
                store().commitTransaction();
                return made;
            });
            // Set only after setup, so that just the menu commands run under this flag.
            ErrorSettings.throwOnError = true;
            // the mind maps first, while the new project has no ER model yet
            String[] entries = {"CreateMindMapDiagramFromPrj", "CreateTraceabilityMapFromPrj", "CreateClassDiagramFromPrj",
                "CreateUseCaseDiagramFromPrj", "CreateSequenceDiagramFromPrj", "CreateCommunicationDiagramFromPrj",
                "CreateStateChartDiagramFromPrj", "CreateActivityDiagramFromPrj", "CreateComponentDiagramFromPrj",
                "CreateCompositeStructureDiagramFromPrj", "CreateFlowChartDiagramFromPrj", "CreateRequirementDiagramFromPrj",
                "CreateCrudMatrixFromPrj", "CreateERDiagramFromPrj"};
            for (String entry : entries) {
                // Each snapshot is copied into a new list, so diagrams added later cannot change
                // it and removeAll can isolate the additions.
                List before = WindowDriver.onScreen(() -> new ArrayList(ERModelManager.getDiagrams()));
                select(selected);
                WindowDriver.click(entry);
                List made = WindowDriver.onScreen(() -> new ArrayList(ERModelManager.getDiagrams()));
                // After removal only the diagrams this entry added remain; a second diagram, or
                // none at all, fails the assertion for that entry.
                made.removeAll(before);
                assertEquals(1, made.size(), entry + " makes one diagram");
                // The expected owner is read after the click because, as noted above, the ER model
                // may not exist before the ER entry runs.
                Object owner = WindowDriver.onScreen(() -> entry.equals("CreateERDiagramFromPrj")
                        ? ERModelManager.getERModel(store()) : ERModelManager.getProjectModel(store()));
                assertEquals(owner, ((UDiagram) made.get(0)).getNamespace(), entry);
            }
        } finally {
            // The flag is reset before the window stops, and even when an assertion fails, so that
            // no later code runs with it raised.
            ErrorSettings.throwOnError = false;
            WindowDriver.stop();
        }
    }
}
