package JP.co.obnevio.caddies.jomt.jmodel;


/**
 * An output pin of an action.
 */
public class OutputPinPresentation extends PinPresentation implements IOutputPinPresentation {

    /**
     * Kept fixed so that serialized packages still deserialize after this class changes.
     */
    static final long serialVersionUID = 8392682257666036837L;
}
