package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A fork: a bar that splits a flow.
 */
public class ForkPresentation extends PseudoStatePresentation implements IForkPresentation {

    static final long serialVersionUID = 1962794006137803240L;

    public double getInitialWidth() {
        // A flat bar, 80 wide and 6 high, which a resize may widen.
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
