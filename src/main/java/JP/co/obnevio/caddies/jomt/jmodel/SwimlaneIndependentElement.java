package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A shape of an activity diagram that may stand across swimlanes: moving it changes no
 * partition.
 */
public interface SwimlaneIndependentElement {
    /**
     * True means the shape may cross lanes and moving it changes no partition.
     */
    boolean isSwimlaneIndependent();
}
