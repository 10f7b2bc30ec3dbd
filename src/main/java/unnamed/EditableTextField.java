package unnamed;

import javax.swing.JTextField;

/**
 * The text field a label is edited in directly on the diagram.
 */
public class EditableTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    public EditableTextField() {
    }

    public EditableTextField(String text) {
        super(text);
    }

    /**
     * Field initializers run after the JTextField constructor, so during that constructor this
     * flag still reads false.
     */
    private boolean notifying = true;

    /** Sets the text; without notify its change is not taken as the user's edit. */
    public void setText(String text, boolean notify) {
        boolean was = notifying;
        notifying = notify;
        try {
            setText(text);
        } finally {
            // The old flag comes back even if setText throws.
            notifying = was;
        }
    }

    /** Whether changes of the text now are the user's edits. */
    public boolean isNotifying() {
        return notifying;
    }
}
