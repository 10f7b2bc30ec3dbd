package JP.co.obnevio.caddies.jomt.jview;

/** A difference of two compared projects: an element standing in one project only. */
public class OneSideDiffItem extends DiffItem {

    /**
     * Adds nothing to DiffItem; the class alone marks this kind of difference.
     */
    public OneSideDiffItem(Object first, Object second) {
        super(first, second);
    }
}
