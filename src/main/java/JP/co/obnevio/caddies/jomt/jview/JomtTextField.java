package JP.co.obnevio.caddies.jomt.jview;

/**
 * A text field of the property view of a given width in columns.
 */
public class JomtTextField extends ModelTextField {

    private static final long serialVersionUID = 1L;

    /** A field as wide as its layout makes it. */
    public JomtTextField() {
        // With 0 columns Swing sizes the field from its text, not from a column count.
        this(0);
    }

    public JomtTextField(int columns) {
        setColumns(columns);
    }
}
