package JP.co.obnevio.caddies.jomt.jview;

/** A difference of two compared projects: a diagram whose contents differ between the two projects. */
public class DiagramDiffItem extends DiffItem {

    /**
     * Both sides are passed to DiffItem as they are.
     */
    public DiagramDiffItem(Object first, Object second) {
        super(first, second);
    }
}
