/*
 * Checks that a class diagram's editor closes when the diagram leaves the model, whether through
 * Undo of its making or through Delete from the project tree. It also checks that Redo puts the
 * diagram back into the tree. The test drives one main window through menu entries, a key press
 * and the tree's popup. It finds the diagram's row through the row helper, which compares tree
 * rows to the element by identity.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Rectangle;
import java.nio.file.Path;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An editor whose diagram leaves the model (Undo of its making, Delete from the tree) closes; Redo
 * brings the diagram back in the project tree.
 */
class UndoneDiagramEditorJobsTest {

    @Test
    void undoneOrDeletedDiagramClosesItsEditorAndRedoBringsItBackInTheTree(@TempDir Path home) throws Exception {
        WindowDriver.start(home);
        try {
            WindowDriver.click("CreateNewPrjSeq");
            WindowDriver.click("CreateClassDiagramFromPrj");
            // The diagram is kept so the editor and tree row can be looked up by identity after
            // the undo.
            UDiagram made = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagram());
            WindowDriver.press("ctrl Z");
            // findDiagramView gives null once no editor is open for the diagram.
            assertNull(WindowDriver.onScreen(() -> AppContext.viewManager.findDiagramView(made)), "Undo closed the diagram's editor");
            WindowDriver.click("Redo");
            JTree tree = WindowDriver.onScreen(() -> AppContext.viewManager.getProjectView().getTree());
            assertNotNull(row(tree, made), "Redo brought the diagram back in the tree");

            WindowDriver.click("CreateClassDiagramFromPrj");
            UDiagram other = WindowDriver.onScreen(() -> AppContext.viewManager.getCurrentDiagram());
            // The row bounds give the point at which the tree's popup is opened.
            Rectangle r = row(tree, other);
            WindowDriver.click(WindowDriver.rightClick(tree, r.x + 5, r.y + 5), "DeleteFromModel");
            assertNull(row(tree, other), "the diagram left the tree");
            assertNull(WindowDriver.onScreen(() -> AppContext.viewManager.findDiagramView(other)), "Delete closed the diagram's editor");
        } finally {
            // Done in finally, so the project is marked unmodified before the window stops even
            // when an assertion has failed.
            WindowDriver.onScreen(() -> { AppContext.ProjectAccess.getCurrentProject().doc.setModified(false); return null; });
            WindowDriver.stop();
        }
    }

    /** The bounds of the project tree's row of the element; null where the tree shows it nowhere. */
    private static Rectangle row(JTree tree, Object element) throws Exception {
        // Only visible rows are scanned, so an element under a collapsed node is reported as
        // absent (null). The match uses == on the ModelRef's element.
        return WindowDriver.onScreen(() -> {
            for (int i = 0; i < tree.getRowCount(); i++) {
                Object user = ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
                if (user instanceof ModelRef && ((ModelRef) user).getElement() == element) {
                    return tree.getRowBounds(i);
                }
            }
            return null;
        });
    }
}
