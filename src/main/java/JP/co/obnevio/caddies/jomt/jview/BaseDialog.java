package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * The dialogs of the application: the Escape key reaches {@link #keyPressed(KeyEvent)} from any
 * component of the dialog, which closes the dialog unless a subclass does otherwise.
 */
public class BaseDialog extends JDialog implements KeyListener {

    private static final long serialVersionUID = 1L;

    public BaseDialog(Window owner, boolean modal) {
        super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        addKeyListener(this);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component of the dialog has the
        // focus; the key listener alone only hears keys sent to the dialog itself.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        getRootPane().getActionMap().put("escape", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // A KEY_PRESSED event is built so that a subclass overriding keyPressed sees
                // Escape the same way by either path.
                keyPressed(new KeyEvent(BaseDialog.this, KeyEvent.KEY_PRESSED, e.getWhen(), 0,
                        KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            }
        });
    }

    public BaseDialog(Window owner) {
        // Dialogs are modal unless asked otherwise.
        this(owner, true);
    }

    /** Escape closes the dialog. */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dispose();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }
}
