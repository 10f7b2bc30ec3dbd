package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * An entry point on the border of a state.
 */
public class EntryPointPresentation extends PseudoStatePresentation implements IEntryPointPresentation {

    static final long serialVersionUID = 3773759281571292938L;

    /**
     * New entry points start as a 16 by 16 square, the same size as exit points.
     */
    public double getInitialWidth() {
        return 16.0;
    }

    public double getInitialHeight() {
        return 16.0;
    }
}
