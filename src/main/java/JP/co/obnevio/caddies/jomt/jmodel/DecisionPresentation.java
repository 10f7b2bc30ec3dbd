/*
 * A decision presentation starts as a 30 by 30 square.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A decision of an activity: a diamond.
 */
public class DecisionPresentation extends PseudoStatePresentation implements IDecisionPresentation {

    static final long serialVersionUID = 1391639597722175809L;

    /**
     * Equal to the initial height.
     */
    public double getInitialWidth() {
        return 30.0;
    }

    public double getInitialHeight() {
        return 30.0;
    }
}
