package unnamed;

import javax.swing.JTextArea;

/**
 * The text area a multi-line label is edited in on a diagram.
 */
public class EditableTextArea extends JTextArea {

    private static final long serialVersionUID = 1L;

    private boolean notifying = true;

    public EditableTextArea() {
        // Long lines wrap at word boundaries instead of scrolling sideways.
        setLineWrap(true);
        setWrapStyleWord(true);
    }

    /** Sets the text; without notify its change is not taken as the user's edit. */
    public void setText(String text, boolean notify) {
        boolean was = notifying;
        notifying = notify;
        try {
            setText(text);
        } finally {
            // Restored in finally, so nested calls and exceptions leave the outer setting intact.
            notifying = was;
        }
    }

    public boolean isNotifying() {
        return notifying;
    }
}
