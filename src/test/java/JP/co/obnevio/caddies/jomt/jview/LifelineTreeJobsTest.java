/*
 * Makes a sequence diagram with two lifelines in the main window. It then walks the whole model of
 * the project tree, breadth first, to check that the diagram has a node and that no node holds a
 * classifier role. The window is started inside the test and stopped in the finally block, so it
 * closes even when an assertion fails.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 119: lifelines of a sequence diagram are no rows of the Structure tree. */
class LifelineTreeJobsTest {

    @Test
    void lifelinesAreNoRowsOfTheTree(@TempDir Path home) throws Exception {
        WindowDriver.start(home);
        try {
            WindowDriver.click("CreateNewPrjSeq");
            WindowDriver.click("CreateSequenceDiagramFromPrj");
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            // two lifelines by double clicks on the canvas
            WindowDriver.clickAt(view.getCanvas(), 80, 200, 0, 2);
            WindowDriver.clickAt(view.getCanvas(), 330, 200, 0, 2);
            // Each double click makes one presentation whose model is a classifier role, so two
            // are expected.
            assertEquals(2, WindowDriver.onScreen(() -> view.getDiagram().getPresentations().stream()
                    .filter(p -> ((IUPresentation) p).getModel() instanceof UClassifierRole).count()));
            JTree tree = AppContext.viewManager.getProjectView().getTree();
            List<Object> rows = WindowDriver.onScreen(() -> {
                List<Object> all = new ArrayList<Object>();
                // Walks the tree model rather than the visible rows, so nodes under collapsed
                // parents count as well. A node's entry is the element from its model reference,
                // or its user object unchanged when it holds no reference.
                for (Object n : Collections.list(((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration())) {
                    Object user = ((DefaultMutableTreeNode) n).getUserObject();
                    all.add(user instanceof ModelRef ? ((ModelRef) user).getElement() : user);
                }
                return all;
            });
            assertTrue(rows.contains(view.getDiagram()));
            assertFalse(rows.stream().anyMatch(e -> e instanceof UClassifierRole));
            WindowDriver.onScreen(() -> { AppContext.ProjectAccess.getCurrentProject().doc.setModified(false); return null; });
        } finally {
            WindowDriver.stop();
        }
    }
}
