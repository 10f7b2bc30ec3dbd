package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext2;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the message dialogs of MessageDialogs. A text is looked up by prefix and key in the
 * message resources; the key itself is shown where no text is found. Each box is titled with the
 * product's title, as the About box is. Without a display nothing
 * is shown and the status getters answer as if the dialog had been closed (-1).
 */
public class MessageService {

    /** The status returned when no dialog can be shown. */
    public static final int CLOSED = JOptionPane.CLOSED_OPTION;

    protected String text(String prefix, String key) {
        return MessageDialogs.getMessageOrDefault(prefix, key);
    }

    protected String text(String prefix, String key, Object[] args) {
        // The text is a MessageFormat pattern: "{0} not found" with "x" gives "x not found"; a
        // single quote must be doubled to show.
        return MessageFormat.format(text(prefix, key), args);
    }

    protected Component parent() {
        // The active window of this application; null when none has focus, and JOptionPane then
        // uses its default frame.
        Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        return w;
    }

    /** The title of the boxes: the product's title (product.properties). */
    protected String title() {
        return AppContext2.getProductResources().getString("jude.about_product_title.label");
    }

    protected boolean canShow() {
        // JOptionPane throws HeadlessException without a display, so nothing is shown then.
        return !GraphicsEnvironment.isHeadless();
    }

    protected void show(Object message, int type) {
        if (canShow()) {
            JOptionPane.showMessageDialog(parent(), message, title(), type);
        }
    }

    protected int ask(Object message, int options, int type) {
        if (!canShow()) {
            // Without a display the answer is CLOSED (-1), never YES_OPTION or OK_OPTION, so a
            // caller waiting for approval does not go on.
            return CLOSED;
        }
        return JOptionPane.showConfirmDialog(parent(), message, title(), options, type);
    }

    /** A message with a detail text below it in a scrollable area. */
    protected Object withDetail(String message, String detail) {
        // 10 rows by 50 columns; the scroll pane keeps a long detail from stretching the box.
        JTextArea area = new JTextArea(detail, 10, 50);
        area.setEditable(false);
        // JOptionPane stacks the parts of an array message one below the other.
        return new Object[] { message, new JScrollPane(area) };
    }

    public void showMessage(String message) {
        show(message, JOptionPane.PLAIN_MESSAGE);
    }

    public void showError(String prefix, String key) {
        show(text(prefix, key), JOptionPane.ERROR_MESSAGE);
    }

    public void showErrorWithArg(String prefix, String key, String arg) {
        show(text(prefix, key, new Object[] { arg }), JOptionPane.ERROR_MESSAGE);
    }

    public void showErrorWithArgs(String prefix, String key, Object[] args) {
        show(text(prefix, key, args), JOptionPane.ERROR_MESSAGE);
    }

    public void showWarning(String prefix, String key) {
        show(text(prefix, key), JOptionPane.WARNING_MESSAGE);
    }

    public void showWarningWithArgs(String prefix, String key, Object[] args) {
        show(text(prefix, key, args), JOptionPane.WARNING_MESSAGE);
    }

    public void showWarningWithDetail(String prefix, String key, String detail) {
        show(withDetail(text(prefix, key), detail), JOptionPane.WARNING_MESSAGE);
    }

    public void showInformation(String prefix, String key) {
        show(text(prefix, key), JOptionPane.INFORMATION_MESSAGE);
    }

    public void showInformationWithArgs(String prefix, String key, Object[] args) {
        show(text(prefix, key, args), JOptionPane.INFORMATION_MESSAGE);
    }

    public void showInformationWithDetail(String prefix, String key, String detail) {
        show(withDetail(text(prefix, key), detail), JOptionPane.INFORMATION_MESSAGE);
    }

    public void showInformationWithFeedback(String prefix, String key, String arg) {
        show(text(prefix, key, new Object[] { arg }), JOptionPane.INFORMATION_MESSAGE);
    }

    public void showNotice(String prefix, String key) {
        show(text(prefix, key), JOptionPane.INFORMATION_MESSAGE);
    }

    public void showFeedback(String prefix, String key) {
        show(text(prefix, key), JOptionPane.INFORMATION_MESSAGE);
    }

    public void showFeedbackWithArg(String prefix, String key, String arg) {
        show(text(prefix, key, new Object[] { arg }), JOptionPane.INFORMATION_MESSAGE);
    }

    public void showFeedbackWithArgs(String prefix, String key, Object[] args) {
        show(text(prefix, key, args), JOptionPane.INFORMATION_MESSAGE);
    }

    /** Yes/no question about an error or risk; 0 (YES_OPTION) approves. */
    public int getMessageStatus(String prefix, String key) {
        return ask(text(prefix, key), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    }

    public int getMessageStatusWithArg(String prefix, String key, String arg) {
        return ask(text(prefix, key, new Object[] { arg }), JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
    }

    /** Yes/no/cancel question on how to go on. */
    public int getNoticeStatus(String prefix, String key) {
        // 0, 1 or 2 for yes, no or cancel; -1 when closed.
        return ask(text(prefix, key), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
    }

    public int getPromptStatusWithArg(String prefix, String key, String arg) {
        return ask(text(prefix, key, new Object[] { arg }), JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
    }

    public int getFeedbackStatusWithArg(String prefix, String key, String arg) {
        // The single argument fills {0} of the text.
        return getFeedbackStatusWithArgs(prefix, key, new Object[] { arg });
    }

    public int getFeedbackStatusWithArgs(String prefix, String key, Object[] args) {
        return ask(text(prefix, key, args), JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE);
    }

    /** OK/cancel choice; 0 (OK_OPTION) goes on. */
    public int getOptionStatus(String prefix, String key) {
        return ask(text(prefix, key), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
    }
}
