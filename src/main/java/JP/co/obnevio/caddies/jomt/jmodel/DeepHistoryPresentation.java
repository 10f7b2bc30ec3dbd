package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A deep history pseudo state: a circle with H*.
 */
public class DeepHistoryPresentation extends PseudoStatePresentation implements IDeepHistoryPresentation {

    static final long serialVersionUID = 207473238055838904L;

    public double getInitialWidth() {
        // A new deep history starts in a 24 by 24 square.
        return 24.0;
    }

    public double getInitialHeight() {
        return 24.0;
    }
}
