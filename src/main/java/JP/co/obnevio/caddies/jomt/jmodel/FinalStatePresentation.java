package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The end of a state machine or an activity: a circle round a filled circle.
 */
public class FinalStatePresentation extends PseudoStatePresentation implements IFinalStatePresentation {

    static final long serialVersionUID = 4386961156721995002L;

    public double getInitialWidth() {
        return 24.0;
    }

    public double getInitialHeight() {
        return 24.0;
    }
}
