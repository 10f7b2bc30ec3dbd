package JP.co.obnevio.caddies.jomt.jview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items opened in the editor area, most recent last: the ids of the diagrams (diagram
 * views) and of the other elements shown in a view (matrix, table ...). Deleting an element
 * drops the entries that start with its id.
 */
public class RecentList {

    private final List<String> diagramIds = new ArrayList<String>();
    private final List<String> viewIds = new ArrayList<String>();

    public List<String> getDiagramIds() {
        // This returns the live list, so callers' changes alter this RecentList.
        return diagramIds;
    }

    public List<String> getViewIds() {
        return viewIds;
    }

    public void addDiagramId(String id) {
        // Removing first moves an id already present to the end. Each id is then listed once, most
        // recent last.
        diagramIds.remove(id);
        diagramIds.add(id);
    }

    public void addViewId(String id) {
        viewIds.remove(id);
        viewIds.add(id);
    }

    /**
     * This removes by position, not by id. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void removeDiagramId(int index) {
        diagramIds.remove(index);
    }

    public void removeViewId(int index) {
        viewIds.remove(index);
    }
}
