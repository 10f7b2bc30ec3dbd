package unnamed;

import JP.co.obnevio.caddies.jomt.jview.swing.SwingViewAdapter;

import javax.swing.text.JTextComponent;

/**
 * The one-line text field a label is edited in on a diagram.
 */
public class SingleLineTextView extends SwingViewAdapter implements TextView {

    public SingleLineTextView(JTextComponent field) {
        super(field);
    }

    public JTextComponent getTextComponent() {
        // Throws ClassCastException if the adapter's component is not a text component.
        return (JTextComponent) getComponent();
    }
}
