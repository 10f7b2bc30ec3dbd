package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A choice: a diamond that chooses the outgoing transition by its guards.
 */
public class ChoicePresentation extends PseudoStatePresentation implements IChoicePresentation {

    static final long serialVersionUID = 8371076556181365340L;

    /**
     * A choice starts as a 30 by 30 square around its diamond.
     */
    public double getInitialWidth() {
        return 30.0;
    }

    public double getInitialHeight() {
        return 30.0;
    }
}
