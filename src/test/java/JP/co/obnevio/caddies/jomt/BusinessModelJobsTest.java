/*
 * Drives the running main window through WindowDriver to make a risk control matrix from the
 * project tree's popup, close its view, open it again from the matrix node's popup, and set one
 * cell of it. Each test starts the program with a temporary home directory and a new project,
 * stops it afterwards, and is skipped when there is no display. row polls the tree until a node of
 * the wanted type appears, expanding rows as it goes, and returns that row's bounds, where the
 * right clicks are placed. Swing components are read and changed on the event thread through
 * onScreen.
 */
package JP.co.obnevio.caddies.jomt;

import static JP.co.obnevio.caddies.jomt.WindowDriver.onScreen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.jomt.jmodel.ModelRef;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.CommonTableEditorView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.judebiz.model.Risk;
import com.fenralia.judebiz.model.RiskControlMatrix;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.nio.file.Path;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The business model (job 101) from the window: a risk control matrix made from the project
 * tree's popup (it opens in the table editor), closed and opened again from the matrix's popup,
 * and a cell of its risk set.
 */
class BusinessModelJobsTest {

    @TempDir
    Path home;

    @BeforeEach
    void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        // The program runs with the temporary directory as its home.
        WindowDriver.start(home);
        // A new project gives the tree a model node to right-click.
        WindowDriver.click("CreateNewPrjSeq");
    }

    @AfterEach
    void stop() throws Exception {
        WindowDriver.stop();
    }

    /** The bounds of the first row of the project tree whose node's class is of the type (any row for null). */
    static Rectangle row(JTree tree, Class<?> type) throws Exception {
        // A one-element array carries the bounds out of the polled lambda.
        Rectangle[] found = new Rectangle[1];
        WindowDriver.await(() -> {
            // Expanding a row adds rows below it, so getRowCount is read again on each step and
            // children are reached in the same pass; the scan stops at the first match.
            for (int i = 0; i < tree.getRowCount() && found[0] == null; i++) {
                tree.expandRow(i);
                Object user = ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
                // A node's user object is either a ModelRef, unwrapped to its element, or the
                // element itself.
                Object element = user instanceof ModelRef ? ((ModelRef) user).getElement() : user;
                if (type == null || type.isInstance(element)) {
                    found[0] = tree.getRowBounds(i);
                }
            }
            return found[0] != null;
        }, "a node of the project tree");
        return found[0];
    }

    @Test
    void makesARiskControlMatrixOpensItAndSetsACell() throws Exception {
        JTree tree = onScreen(() -> AppContext.viewManager.getProjectView().getTree());
        // With a null type the first row matches, the project model at the top of the tree.
        Rectangle model = row(tree, null);
        // The click lands 5 pixels inside the row, and the command is then picked from the popup
        // by its name.
        WindowDriver.click(WindowDriver.rightClick(tree, model.x + 5, model.y + 5), "com.fenralia.judebiz.control.CreateRiskControlMatrix");

        // Waits until the new matrix shows in the tree; its bounds place the right click that
        // opens it again.
        Rectangle matrix = row(tree, RiskControlMatrix.class);
        onScreen(() -> {
            // The current item is the matrix editor that creation opened, so closing it makes the
            // reopen step observable.
            AppContext.viewManager.closeView(AppContext.viewManager.getCurrentItem());
            return null;
        });
        WindowDriver.click(WindowDriver.rightClick(tree, matrix.x + 5, matrix.y + 5), "com.fenralia.judebiz.control.mode.BizOpenDiagramsFromPrj");
        CommonTableEditorView editor = onScreen(() -> (CommonTableEditorView) AppContext.viewManager.getCurrentItem());
        assertTrue(editor.getEditTarget() instanceof RiskControlMatrix);
        // The editor's peer is a scroll pane whose viewport holds the table.
        JTable table = (JTable) ((JScrollPane) editor.getUiViewPeer()).getViewport().getView();
        assertTrue(onScreen(table::isShowing), "the table shows in the editor area");
        assertEquals("Risk", table.getColumnName(1));

        // Column 1 is Risk; the text goes through the cell editor and stopCellEditing commits it
        // to the model.
        onScreen(() -> {
            table.editCellAt(0, 1);
            ((JTextField) table.getEditorComponent()).setText("Fraud");
            return table.getCellEditor().stopCellEditing();
        });
        // The edited value is stored on the matrix's first owned element, a Risk, under the key
        // "risk".
        Risk risk = (Risk) ((UNamespace) editor.getEditTarget()).getOwnedElements().get(0);
        assertEquals("Fraud", risk.getValue("risk"));
        assertEquals("Fraud", table.getValueAt(0, 1));
        // Undo puts the value back to null, so the edit must have been recorded in a transaction
        // of the project.
        WindowDriver.click("Undo");
        assertNull(risk.getValue("risk"), "the cell was set in a transaction of the project");
    }
}
