package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JComboBox;

/**
 * A combo box of a property tab whose items are values of the model (types, visibilities,
 * kinds, flags).
 */
public class ModelComboBox extends JComboBox<Object> {

    private static final long serialVersionUID = 1L;

    /**
     * Starts with no items; whoever uses the box adds them.
     */
    public ModelComboBox() {
    }
}
