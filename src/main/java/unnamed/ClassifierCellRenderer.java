/*
 * Renders each combo box entry through the default list renderer and, for a classifier, swaps in
 * its name and the provider's icon.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jview.IconProvider;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/** Shows the classifiers of a combo box with their icon and name. */
public class ClassifierCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    private final JComboBox box;

    public ClassifierCellRenderer(JComboBox box) {
        this.box = box;
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index,
            boolean selected, boolean focused) {
        // Called first so the selection colours, font and border are set; any other value keeps
        // the default text.
        super.getListCellRendererComponent(list, value, index, selected, focused);
        if (value instanceof UClassifier) {
            setText(((UClassifier) value).getNameString());
            setIcon(IconProvider.getIcon((UClassifier) value));
        }
        // Follows the combo box rather than the list, so a disabled box shows its entries greyed
        // out.
        setEnabled(box.isEnabled());
        return this;
    }
}
