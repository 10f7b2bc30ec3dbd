package JP.co.obnevio.caddies.jomt.jview;

/** The combo box of the property tabs that offers the classifiers a type can be. */
public class TypeComboBox extends JomtComboBox {

    /**
     * This adds no behaviour of its own to JomtComboBox, only its own type.
     */
    private static final long serialVersionUID = 1L;
}
