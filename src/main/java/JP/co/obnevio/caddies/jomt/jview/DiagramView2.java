package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.MenuCombiner;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.awt.BorderLayout;
import java.awt.Point;

import javax.swing.JList;
import javax.swing.JPanel;

import unnamed.ContextMenu;

/**
 * The diagram list of a project view: one row per diagram. DiagramViewMode listens to its list,
 * selects the row under a popup click (selectAt) and opens the selected diagram
 * (getSelectedItem) on a double click or Enter.
 */
public class DiagramView2 extends JPanel {

    private static final long serialVersionUID = 1L;

    protected final CheckListPanel listPanel = new CheckListPanel();

    public DiagramView2() {
        super(new BorderLayout());
        add(listPanel, BorderLayout.CENTER);
    }

    public CheckListPanel getListPanel() {
        return listPanel;
    }

    /** Selects the row at a height of the list; none where no row is there. */
    public void selectAt(int y) {
        JList<Object> list = listPanel.getListComponent();
        // Only a height is given, so the point is probed at x 0.
        int index = list.locationToIndex(new Point(0, y));
        // locationToIndex returns the nearest row even for a point below the last one, so the cell
        // bounds check keeps a click on empty space from selecting the last row and clears the
        // selection instead.
        if (index >= 0 && list.getCellBounds(index, index).contains(0, y)) {
            list.setSelectedIndex(index);
        } else {
            list.clearSelection();
        }
    }

    /** The diagram selected; null where none is. */
    public Object getSelectedItem() {
        return listPanel.getListComponent().getSelectedValue();
    }

    /** The popup menu of the menu resource's entry (e.g. projectview.popupmenu.diagram_view). */
    public ContextMenu getPopupMenu(String id) {
        // Each call builds a new menu.
        return new ContextMenu(new MenuCombiner(ProjectView.getMenuResource()),
                AppContext.viewManager.getProjectView().getMenuSource(), id);
    }
}
