package unnamed;

import javax.swing.JDialog;

/** Holds a dialog of the window: shows, hides and disposes it. */
public class DialogHolder {

    protected final JDialog dialog;

    public DialogHolder(JDialog dialog) {
        this.dialog = dialog;
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void setVisible(boolean visible) {
        dialog.setVisible(visible);
    }

    /**
     * A disposed Swing dialog can still be shown again with setVisible(true).
     */
    public void dispose() {
        dialog.dispose();
    }
}
