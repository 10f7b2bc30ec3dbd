/*
 * Keeps the entries in a list model and their checks in a separate list, so a check belongs to an
 * entry's value, not its row. A click in the leftmost strip of a row flips that entry's check. The
 * renderer reads the checks each time it paints a row. Each change to the checks repaints the list
 * so the boxes follow at once.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

/**
 * A list whose entries carry a check box: a click on an entry's box checks or unchecks it. The
 * selection dialogs read the checked entries (getCheckedItems) and the selected ones.
 */
public class CheckListPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Rows in display order; duplicate values are allowed here but share one check, since checks
     * are matched by equals.
     */
    private final DefaultListModel<Object> model = new DefaultListModel<Object>();
    /**
     * Each checked value at most once: setChecked removes it before any add.
     */
    private final List<Object> checked = new ArrayList<Object>();
    private final JList<Object> list = new JList<Object>(model);

    public CheckListPanel() {
        super(new BorderLayout());
        list.setCellRenderer(new CheckRenderer());
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Returns -1 only for an empty list; a click below the last row maps to the
                // nearest row, so that row can be toggled too.
                int index = list.locationToIndex(e.getPoint());
                // Only the first 20 pixels count as the check box; a click on the text only
                // selects the row.
                if (index >= 0 && e.getX() < 20) {
                    setChecked(model.get(index), !isChecked(model.get(index)));
                }
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    public void addItem(Object item, boolean check) {
        model.addElement(item);
        setChecked(item, check);
    }

    /** Puts these entries in the list in place of the old ones; the checks of entries kept stay. */
    public void setItems(List items) {
        model.clear();
        for (Object item : items) {
            model.addElement(item);
        }
        // Drops the checks of values no longer listed, so getCheckedItems never returns an entry
        // that has gone.
        checked.retainAll(items);
        list.repaint();
    }

    public boolean isChecked(Object item) {
        return checked.contains(item);
    }

    public void setChecked(Object item, boolean check) {
        // Removing first makes both branches work: check true gives one entry, false gives none,
        // whatever the old state.
        checked.remove(item);
        if (check) {
            checked.add(item);
        }
        list.repaint();
    }

    public void selectAll() {
        for (int i = 0; i < model.size(); i++) {
            setChecked(model.get(i), true);
        }
    }

    public void deselectAll() {
        checked.clear();
        list.repaint();
    }

    /** The checked entries, in list order. */
    public List getCheckedItems() {
        List<Object> result = new ArrayList<Object>();
        // Walks the model rather than the checks list, so the result follows row order, not the
        // order the boxes were checked.
        for (int i = 0; i < model.size(); i++) {
            if (isChecked(model.get(i))) {
                result.add(model.get(i));
            }
        }
        return result;
    }

    /** The entries selected in the list. */
    public List getSelectedItems() {
        return new ArrayList<Object>(list.getSelectedValuesList());
    }

    public JList<Object> getListComponent() {
        return list;
    }

    /**
     * One check box is reused to paint every row, so each call must set its text, check and
     * colours afresh.
     */
    private class CheckRenderer extends JCheckBox implements ListCellRenderer<Object> {

        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(JList<?> l, Object value, int index,
                boolean selected, boolean focused) {
            setText(String.valueOf(value));
            setSelected(isChecked(value));
            setBackground(selected ? l.getSelectionBackground() : l.getBackground());
            setForeground(selected ? l.getSelectionForeground() : l.getForeground());
            return this;
        }
    }
}
