/*
 * Gives a junction pseudo-state a fixed starting size of 12 by 12, replacing the initial width and
 * height of its parent shape.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A junction point: a small filled circle.
 */
public class JunctionPointPresentation extends PseudoStatePresentation implements IJunctionPointPresentation {

    static final long serialVersionUID = 2096304513058290091L;

    public double getInitialWidth() {
        return 12.0;
    }

    public double getInitialHeight() {
        return 12.0;
    }
}
