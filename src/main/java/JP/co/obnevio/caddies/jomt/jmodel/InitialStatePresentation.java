package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The start of a state machine or an activity: a filled circle.
 */
public class InitialStatePresentation extends PseudoStatePresentation implements IInitialStatePresentation {

    static final long serialVersionUID = 8709951414881887573L;

    /**
     * Width and height are equal, so the circle starts at 20 by 20.
     */
    public double getInitialWidth() {
        return 20.0;
    }

    public double getInitialHeight() {
        return 20.0;
    }
}
