package JP.co.obnevio.caddies.jomt.jview;

/**
 * A text field of the property view of a given width in columns.
 */
public class JomtTextField extends ModelTextField {

    private static final long serialVersionUID = 1L;

    public JomtTextField(int columns) {
        setColumns(columns);
    }
}
