package unnamed;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * A tab that lists things an element has (stereotypes, constraints, hyperlinks), one text each.
 */
public abstract class ElementListTab extends AbstractModelTab {

    private static final long serialVersionUID = 1L;

    /**
     * Backs the list view and is refilled from scratch on every update.
     */
    protected final DefaultListModel<String> items = new DefaultListModel<String>();

    @Override
    protected void createContents() {
        add(new JScrollPane(new JList<String>(items)), BorderLayout.CENTER);
    }

    /** The texts of the things listed for the shown element. */
    protected abstract List<String> listItems();

    @Override
    protected void updateContents() {
        // Cleared first, so that with no model the tab shows an empty list rather than the items
        // of the previous element.
        items.clear();
        if (model != null) {
            for (String s : listItems()) {
                items.addElement(s);
            }
        }
    }
}
