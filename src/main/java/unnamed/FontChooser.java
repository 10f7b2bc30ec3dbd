package unnamed;

import JP.co.obnevio.caddies.golf.view.swing.FontPanel;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * The font dialog of the font command: one panel (a FontPanel) shown in a modal dialog over the
 * window given last. showDialog() returns getCancelOption() where the dialog was cancelled,
 * getOkOption() where it was closed with OK but nothing in the panel was changed (so there is
 * nothing to set), and another value where a font was chosen. A size outside the limits is
 * refused with the message given, and the dialog stays open.
 */
public class FontChooser {

    /**
     * What showDialog() returns. Callers only get OK and cancel through getters; any other value
     * means a font was chosen.
     */
    private static final int CHOSEN_OPTION = 0;
    private static final int OK_OPTION = 1;
    private static final int CANCEL_OPTION = 2;

    private static FontChooser instance;

    private static Component owner;

    private final FontPanel panel = new FontPanel();

    private int minSize = 1;

    private int maxSize = Integer.MAX_VALUE;

    private FontChooser() {
    }

    public static FontChooser getInstance() {
        if (instance == null) {
            instance = new FontChooser();
        }
        return instance;
    }

    /** The window the dialog opens over: a component, or a component holder. */
    public static void setOwner(Object component) {
        // A holder gives its component. Anything else that isn't a Component leaves the dialog
        // with no owner.
        if (component instanceof ComponentHolderWithFrame) {
            owner = ((ComponentHolderWithFrame) component).getComponent();
        } else {
            owner = component instanceof Component ? (Component) component : null;
        }
    }

    public FontPanel getPanel() {
        return panel;
    }

    public void setStyleSelectable(boolean flag) {
        panel.setStyleSelectable(flag);
    }

    public void setSizeSelectable(boolean flag) {
        panel.setSizeSelectable(flag);
    }

    /**
     * Both bounds are inclusive; showDialog keeps asking until the size lies between them.
     */
    public void setSizeLimits(int min, int max) {
        this.minSize = min;
        this.maxSize = max;
    }

    public int getOkOption() {
        return OK_OPTION;
    }

    public int getCancelOption() {
        return CANCEL_OPTION;
    }

    /** Shows the dialog; the message is shown where the size chosen is outside the limits. */
    public int showDialog(Object sizeErrorMessage) {
        // Without a display nothing is shown and the call counts as cancelled.
        if (GraphicsEnvironment.isHeadless()) {
            return CANCEL_OPTION;
        }
        // Taken before the dialog, so OK with no change can be told apart from a new choice.
        String shown = state();
        String title = AppContext2.getResources().getString("ui.font_chooser.title");
        while (true) {
            int answer = JOptionPane.showConfirmDialog(owner, panel, title == null ? "Font" : title,
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            // Cancel, Escape and closing the window all count as cancelled.
            if (answer != JOptionPane.OK_OPTION) {
                return CANCEL_OPTION;
            }
            int size = panel.getSelectedFont().getSize();
            if (size >= minSize && size <= maxSize) {
                // Re-picking the very same settings also counts as no change.
                return shown.equals(state()) ? OK_OPTION : CHOSEN_OPTION;
            }
            // After the message the loop shows the same panel again, with the user's choices still
            // in it.
            JOptionPane.showMessageDialog(owner, sizeErrorMessage, title == null ? "Font" : title,
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /** What the panel shows, to tell whether the user changed it. */
    private String state() {
        Font f = panel.getSelectedFont();
        // Every setting is joined with "/", so changing any one of them makes the string differ.
        return f.getName() + "/" + f.getStyle() + "/" + f.getSize() + "/" + panel.isUnderlined() + "/"
                + panel.isStruckthrough() + "/" + panel.isNameAuto() + "/" + panel.isStyleAuto() + "/"
                + panel.isSizeAuto();
    }
}
