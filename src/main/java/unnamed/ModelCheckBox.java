package unnamed;

import javax.swing.JCheckBox;

/**
 * A check box of a property tab that shows a flag of the model.
 */
public class ModelCheckBox extends JCheckBox {

    private static final long serialVersionUID = 1L;

    public ModelCheckBox() {
    }

    public ModelCheckBox(String text) {
        super(text);
    }

    /** Checks the box for Boolean.TRUE or "true". */
    public void setSelected(Object value) {
        // "true" in any case also checks the box. Anything else unchecks it, null included,
        // because String.valueOf(null) is "null".
        setSelected(Boolean.TRUE.equals(value) || "true".equalsIgnoreCase(String.valueOf(value)));
    }
}
