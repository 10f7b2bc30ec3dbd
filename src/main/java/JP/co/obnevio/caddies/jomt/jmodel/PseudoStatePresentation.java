package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A pseudo state: a small shape of fixed default size that does not grow with a text.
 */
public class PseudoStatePresentation extends SwimlaneIndependentPresentation implements IPseudoStatePresentation {

    static final long serialVersionUID = -1908290913530393658L;

    public static final double DEFAULT_SIZE = 20.0;

    public PseudoStatePresentation() {
        // Sized through the getters, so a subclass that overrides them starts at its own size.
        width = getInitialWidth();
        height = getInitialHeight();
    }

    public double getInitialWidth() {
        return DEFAULT_SIZE;
    }

    public double getInitialHeight() {
        return DEFAULT_SIZE;
    }

    public double getDefaultWidth() {
        // Never smaller than the initial size: a shape 10 wide reports 20.
        return Math.max(getWidth(), getInitialWidth());
    }

    public double getDefaultHeight() {
        return Math.max(getHeight(), getInitialHeight());
    }
}
