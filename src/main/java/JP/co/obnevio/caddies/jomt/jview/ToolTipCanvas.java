package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JComponent;

/** The component a diagram's tool tips are shown on: views set the text of the element under the mouse. */
public class ToolTipCanvas extends JComponent {

    private static final long serialVersionUID = 1L;

    /** The text of the tip; null for none. */
    public void setToolTipText(Object text) {
        // The tip is the object's toString(). A null clears the tip rather than showing "null".
        super.setToolTipText(text == null ? null : text.toString());
    }
}
