/*
 * Collects parsed rows in four lazily created lists (attributes, operations, realizations,
 * generalizations) and keeps a label. Each add method creates its Vector on first use. Each getter
 * returns a new String[][] of the rows, or null when nothing was ever added to that group, and
 * ClassifierLinkSync treats null as a group to skip.
 */
package unnamed;

import java.util.List;
import java.util.Vector;

class RowGroups {

    List attributeRows = null;
    List operationRows = null;
    List realizationRows = null;
    List generalizationRows = null;
    String label = null;

    public RowGroups() {}

    /**
     * Copies only the attribute and operation list references, so a non-null list is shared and
     * later adds through either instance show in both; realization rows, generalization rows and
     * the label start null.
     */
    public RowGroups(RowGroups other) {
        attributeRows = other.attributeRows;
        operationRows = other.operationRows;
    }

    void addAttributeRow(String[] row) {
        if (attributeRows == null) {
            attributeRows = new Vector();
        }
        attributeRows.add(row);
    }

    /**
     * toArray fills the presized array, so the outer array is new but its elements are the stored
     * String[] rows themselves.
     */
    String[][] getAttributeRows() {
        if (attributeRows == null) {
            return null;
        }
        String[][] rows = new String[attributeRows.size()][];
        rows = (String[][]) attributeRows.toArray(rows);
        return rows;
    }

    void addOperationRow(String[] row) {
        if (operationRows == null) {
            operationRows = new Vector();
        }
        operationRows.add(row);
    }

    String[][] getOperationRows() {
        if (operationRows == null) {
            return null;
        }
        String[][] rows = new String[operationRows.size()][];
        rows = (String[][]) operationRows.toArray(rows);
        return rows;
    }

    void addRealizationRow(String[] row) {
        if (realizationRows == null) {
            realizationRows = new Vector();
        }
        realizationRows.add(row);
    }

    String[][] getRealizationRows() {
        if (realizationRows == null) {
            return null;
        }
        String[][] rows = new String[realizationRows.size()][];
        rows = (String[][]) realizationRows.toArray(rows);
        return rows;
    }

    void addGeneralizationRow(String[] row) {
        if (generalizationRows == null) {
            generalizationRows = new Vector();
        }
        generalizationRows.add(row);
    }

    String[][] getGeneralizationRows() {
        if (generalizationRows == null) {
            return null;
        }
        String[][] rows = new String[generalizationRows.size()][];
        rows = (String[][]) generalizationRows.toArray(rows);
        return rows;
    }
}
