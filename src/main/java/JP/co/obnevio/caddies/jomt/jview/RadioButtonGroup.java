package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.ButtonGroup;

/**
 * The radio buttons of one choice: selecting one of them deselects the others.
 */
public class RadioButtonGroup extends ButtonGroup {

    /**
     * ButtonGroup is Serializable, so a fixed version id is declared.
     */
    private static final long serialVersionUID = 1L;
}
