package JP.co.obnevio.caddies.golf.commontable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * A column model whose columns may stand under column groups, which the header shows above them.
 */
public class GroupColumnModel extends DefaultTableColumnModel {
    private static final long serialVersionUID = 1L;

    private final List<ColumnGroup> groups = new ArrayList<>();

    public void addColumnGroup(ColumnGroup group) {
        groups.add(group);
    }

    /** The groups above the column, outermost first; empty if it stands under none. */
    public List<ColumnGroup> getColumnGroups(TableColumn column) {
        // The first top-level group whose tree holds the column wins; a column under no group gets
        // an empty list.
        for (ColumnGroup group : groups) {
            Vector path = group.findPath(column, new Vector());
            if (path != null) {
                // Returns a new list on each call, copied from the found path.
                return new ArrayList<ColumnGroup>(path);
            }
        }
        return Collections.emptyList();
    }
}
