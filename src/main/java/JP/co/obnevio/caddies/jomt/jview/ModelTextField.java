package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTextField;

/**
 * A text field of a property tab that shows a value of the model.
 */
public class ModelTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    public ModelTextField() {
    }

    /** Shows a value; null shows nothing. */
    public void setText(Object value) {
        // Used only when the argument's static type is not String; toString() gives the text.
        setText(value == null ? "" : value.toString());
    }
}
