package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * What is selected in a view (a diagram, the editor area, a tree): the selected items (the
 * presentations or nodes), the elements they show, and the models of those.
 * <p>
 * A view that keeps no selection of its own answers with nothing selected.
 */
public interface SelectionModel {

    /** Unselects everything. */
    default void clearSelection() {
    }

    /** The selected items of the view (presentations, tree nodes), in selection order. */
    default List getSelectedItems() {
        // A shared immutable list: callers must not add to it.
        return Collections.EMPTY_LIST;
    }

    /** The selected elements (the presentations of a diagram, the elements of a tree). */
    default List getSelectedElements() {
        // By default the elements are the items, so a view that overrides only getSelectedItems
        // also answers here.
        return getSelectedItems();
    }

    /** The models of the selected elements. */
    default Object[] getSelectedModels() {
        // A new empty array on each call.
        return new Object[0];
    }
}
