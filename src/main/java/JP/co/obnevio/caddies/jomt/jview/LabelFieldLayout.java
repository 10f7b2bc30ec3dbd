package JP.co.obnevio.caddies.jomt.jview;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A form layout: each row is a label on the left and its field on the right; the fields take the
 * width left over, and fields in scroll panes (text areas) share the height left over.
 */
public class LabelFieldLayout extends GridBagLayout {
    private static final long serialVersionUID = 1L;

    private int rows = 0;

    /** Adds a row below the rows of the panel, which must use this layout. */
    public void addRow(JPanel panel, JLabel label, JComponent component) {
        GridBagConstraints c = new GridBagConstraints();
        // The counter belongs to the layout, so rows keep going down within one panel only.
        c.gridy = rows++;
        c.insets = new Insets(4, 6, 4, 6);
        c.gridx = 0;
        // Labels stay at the top of rows made tall by text areas.
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(label, c);

        // One constraints object serves both cells; GridBagLayout copies it on add, so these
        // changes don't reach the label.
        c.gridx = 1;
        c.weightx = 1.0;
        if (component instanceof JScrollPane) {
            // Only scroll panes grow in height; other fields stretch across the width alone.
            c.fill = GridBagConstraints.BOTH;
            c.weighty = 1.0;
        } else {
            c.fill = GridBagConstraints.HORIZONTAL;
        }
        panel.add(component, c);
    }
}
