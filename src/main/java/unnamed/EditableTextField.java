package unnamed;

import javax.swing.JTextField;

/**
 * The text field a label is edited in directly on the diagram.
 */
public class EditableTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    public EditableTextField(String text) {
        super(text);
    }
}
