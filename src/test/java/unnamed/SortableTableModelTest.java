package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SortableTableModelTest {

    /**
     * A header click sorts by the column, ascending; the next click on it in the other order
     * (requirement and version tables).
     */
    @Test
    void sortsByColumnAndTogglesOrder() {
        // Column n holds strings, so it sorts as text; single digits keep that the same as numeric
        // order.
        SortableTableModel model = new FilledTableModel(
                new Object[][] { { "b", "2" }, { "c", "1" }, { "a", "3" } }, new String[] { "name", "n" });
        model.setSortColumn(0);
        assertEquals("a", model.getValueAt(0, 0));
        assertEquals("c", model.getValueAt(2, 0));
        // A second click on the sorted column reverses the order.
        model.toggleSort(0);
        assertEquals("c", model.getValueAt(0, 0));
        // A click on another column sorts by it ascending again.
        model.toggleSort(1);
        assertEquals("1", model.getValueAt(0, 1));
        assertEquals("3", model.getValueAt(2, 1));
    }
}
