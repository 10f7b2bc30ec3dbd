package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTextField;

/**
 * A text field whose next focus change can be kept from its focus listeners (EditorFocusListener):
 * used where the field loses and regains the focus only because a popup or dialog came in between.
 */
public class FocusAwareTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    /**
     * Stays set until setSuppressFocusEvent(false) is called; this class never clears it.
     */
    private boolean suppressFocusEvent;

    public boolean isSuppressFocusEvent() {
        return suppressFocusEvent;
    }

    public void setSuppressFocusEvent(boolean suppress) {
        this.suppressFocusEvent = suppress;
    }
}
