package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTextArea;

/**
 * A text area of a property tab that shows a text of the model, such as a definition.
 */
public class ModelTextArea extends JTextArea {

    private static final long serialVersionUID = 1L;

    public ModelTextArea() {
    }

    /** Shows a value; null shows nothing. */
    public void setText(Object value) {
        // Used only when the argument's static type is not String; toString() gives the text.
        setText(value == null ? "" : value.toString());
    }
}
