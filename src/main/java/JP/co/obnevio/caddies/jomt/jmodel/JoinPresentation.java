package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A join: a bar that joins flows.
 */
public class JoinPresentation extends PseudoStatePresentation implements IJoinPresentation {

    static final long serialVersionUID = 8579123354127247786L;

    /**
     * At 80 wide and 6 high, the join starts as a thin horizontal bar.
     */
    public double getInitialWidth() {
        return 80.0;
    }

    public double getInitialHeight() {
        return 6.0;
    }

    /** A bar that crosses the swimlanes. */
    protected boolean isIndependentByDefault() {
        return true;
    }

}
