package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Shows a message in a modal dialog over a component. */
public class MessageDialog {

    /**
     * Only static methods; no instances are made.
     */
    private MessageDialog() {
    }

    /** messageType is one of JOptionPane's message types (ERROR_MESSAGE, WARNING_MESSAGE, ...). */
    public static void showDialog(Component parent, String message, String title, int messageType) {
        // Blocks until the user closes the dialog.
        JOptionPane.showMessageDialog(parent, message, title, messageType);
    }
}
