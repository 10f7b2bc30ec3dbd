package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * A grid layout filled row by row: each row's components go side by side, left aligned, and the
 * next row starts below them.
 */
public class GridRowLayout extends GridBagLayout {

    private static final long serialVersionUID = 1L;

    /**
     * Kept across addRow calls, so one layout serves one container.
     */
    private int row;

    /** Adds the components of one row to the container. */
    public void addRow(Container container, JComponent[] components) {
        for (int i = 0; i < components.length; i++) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = i;
            c.gridy = row;
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets(2, 4, 2, 4);
            // The last component takes all spare width and ends the row, so the others keep their
            // preferred widths on the left.
            c.weightx = i == components.length - 1 ? 1.0 : 0.0;
            c.gridwidth = i == components.length - 1 ? GridBagConstraints.REMAINDER : 1;
            setConstraints(components[i], c);
            container.add(components[i]);
        }
        row++;
    }
}
