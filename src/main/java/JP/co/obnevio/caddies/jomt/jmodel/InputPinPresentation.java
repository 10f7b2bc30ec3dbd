package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * An input pin of an action.
 */
public class InputPinPresentation extends PinPresentation implements IInputPinPresentation {

    /**
     * Kept fixed so that saved diagrams still read after the class changes.
     */
    static final long serialVersionUID = 6738385084919080590L;
}
