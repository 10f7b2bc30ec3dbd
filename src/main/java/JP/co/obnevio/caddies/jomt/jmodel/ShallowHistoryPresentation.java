package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A shallow history pseudo state: a circle with H.
 */
public class ShallowHistoryPresentation extends PseudoStatePresentation implements IShallowHistoryPresentation {

    static final long serialVersionUID = 3563160845219013603L;

    /**
     * Width equals height, so the shape starts as a 24 by 24 square.
     */
    public double getInitialWidth() {
        return 24.0;
    }

    public double getInitialHeight() {
        return 24.0;
    }
}
