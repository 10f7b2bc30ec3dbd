package JP.co.obnevio.caddies.jomt.jview;

/**
 * An editable combo box of the property view, where a value may be chosen or typed.
 */
public class JomtComboBox extends ModelComboBox {

    private static final long serialVersionUID = 1L;

    public JomtComboBox() {
        // Editable, so typed values are taken as well as listed ones.
        setEditable(true);
    }
}
