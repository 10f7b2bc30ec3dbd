/*
 * Checks that names typed into the cells of a requirement table become the names of the
 * requirements, and that sorting by the Name header keeps them. The whole class shares one main
 * window, started once with a new project and stopped after the last test. The test opens a
 * requirement table from the project, adds two requirements through the table's popup, and types a
 * name into each row's name cell. It then compares the table's row text and the sorted names of
 * the view's elements. The helper nameColumn finds the name cell's model column, and names reads
 * the requirements back from the view.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static JP.co.obnevio.caddies.jomt.WindowDriver.click;
import static JP.co.obnevio.caddies.jomt.WindowDriver.onScreen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import JP.co.obnevio.caddies.jomt.WindowDriver;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.RequirementTableModel;
import unnamed.SwingUiElement;

/** Job 118: the requirement table, its popup and its cells, as the window offers them. */
class RequirementTableJobsTest {

    @TempDir
    static Path home;

    @BeforeAll
    static void start() throws Exception {
        // Skips the class instead of failing it when no display is available.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the main window needs a display");
        WindowDriver.start(home);
        // The requirement table command below works on a project, so a new one is made first.
        click("CreateNewPrjSeq");
    }

    @AfterAll
    static void stop() throws Exception {
        WindowDriver.stop();
    }

    @Test
    void namesTypedInTheCellsReachTheRequirements() throws Exception {
        click("CreateRequirementTableFromPrj");
        TableEditorView view = onScreen(() -> (TableEditorView) AppContext.viewManager.getCurrentItem());
        JTable table = onScreen(() -> (JTable) ((SwingUiElement) ((TableEditorPeer) view.getUiViewPeer()).getUiElement()).getComponent());
        for (int i = 1; i <= 2; i++) {
            // Each round opens the popup on the table's parent at (20, 200) and adds one
            // requirement, then waits until the row count reaches the round number: 1, then 2.
            WindowDriver.click(WindowDriver.rightClick(table.getParent(), 20, 200), "CreateRequirementFromTable");
            // An effectively final copy of i, needed because the wait condition is a lambda.
            int rows = i;
            WindowDriver.await(() -> table.getRowCount() == rows, "the table has " + rows + " rows");
        }
        String[] typed = {"Zeta", "Alpha"};
        for (int row = 0; row < 2; row++) {
            int r = row;
            onScreen(() -> {
                // nameColumn gives a model index, and its name is used to find that column in the
                // column model before editing starts.
                int column = table.getColumnModel().getColumnIndex(table.getModel().getColumnName(nameColumn(table)));
                table.editCellAt(r, column);
                ((JTextField) table.getEditorComponent()).setText(typed[r]);
                // Stopping the edit commits the typed text to the model; the boolean it returns is
                // the value handed back.
                return table.getCellEditor().stopCellEditing();
            });
            WindowDriver.settle();
        }
        // Rows get "Zeta" then "Alpha", and names sorts them, so the check does not depend on row
        // order.
        assertEquals(List.of("Alpha", "Zeta"), onScreen(() -> names(view)));
        // The table element keeps its own name, so the typing reached only the requirements.
        assertEquals("Requirement Table0", onScreen(() -> view.getModelElement().getNameString()));
        // a click on the Name header sorts the rows by name; the typed names stay
        onScreen(() -> {
            JTableHeader header = table.getTableHeader();
            Rectangle cell = header.getHeaderRect(table.convertColumnIndexToView(nameColumn(table)));
            // A press, release and click together make up the header click that its mouse listener
            // reacts to.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                header.dispatchEvent(new MouseEvent(header, id, System.currentTimeMillis(), 0,
                        cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
            }
            return null;
        });
        WindowDriver.settle();
        // Sorted by name, "Alpha" comes before "Zeta", so it moves to row 0.
        assertEquals("Alpha", onScreen(() -> ((RequirementTableModel) table.getModel()).getCellText(0, nameColumn(table))));
        assertEquals(List.of("Alpha", "Zeta"), onScreen(() -> names(view)));
    }

    /**
     * Returns the first model column whose name contains "name" in any letter case, or column 0
     * when no column matches.
     */
    private static int nameColumn(JTable table) {
        for (int c = 0; c < table.getModel().getColumnCount(); c++) {
            if (table.getModel().getColumnName(c).toLowerCase().contains("name")) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Reads the names of the elements keyed in the view's style map; sort(null) puts them in
     * natural String order.
     */
    private static List<String> names(TableEditorView view) {
        List<String> names = new ArrayList<>();
        for (Object element : view.getStyleMap().keySet()) {
            names.add(((UModelElement) element).getNameString());
        }
        names.sort(null);
        return names;
    }
}
