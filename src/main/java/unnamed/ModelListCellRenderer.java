/*
 * Renders combo box list entries: the default renderer first sets colours and text, then a
 * UModelElement entry shows its name and the icon ViewIcons gives for it.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jview.ModelComboBox;
import JP.co.obnevio.caddies.jomt.jview.ViewIcons;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the model elements of a combo box by their names and icons; other items as text.
 */
public class ModelListCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    private final ModelComboBox box;

    public ModelListCellRenderer(ModelComboBox box) {
        this.box = box;
    }

    public ModelComboBox getComboBox() {
        return box;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
            boolean focused) {
        // Called first so selection and focus colours are applied; other values keep the default
        // text and no icon.
        super.getListCellRendererComponent(list, value, index, selected, focused);
        if (value instanceof UModelElement) {
            setText(((UModelElement) value).getNameString());
            setIcon(ViewIcons.getIcon((UModelElement) value));
        }
        return this;
    }
}
