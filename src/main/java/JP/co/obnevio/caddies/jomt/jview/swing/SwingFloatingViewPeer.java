package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.FloatingPropertyView;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;

/**
 * The window a floating view is shown in: made when the peer is attached (none where there is no
 * display), its contents given by initContents.
 */
public abstract class SwingFloatingViewPeer {

    /** The view shown. */
    public FloatingPropertyView viewContext;
    /** The window; null where there is no display. */
    public JDialog window;

    public void attach(FloatingPropertyView view) {
        this.viewContext = view;
        if (!GraphicsEnvironment.isHeadless()) {
            window = new JDialog();
            window.getContentPane().setLayout(new BorderLayout());
            initContents();
            window.pack();
        }
    }

    /** Puts the view's controls in the window. */
    public abstract void initContents();

    public void close() {
        if (window != null) {
            window.setVisible(false);
        }
    }
}
