package JP.co.obnevio.caddies.jomt.jview;

/** A difference of two compared projects: an element standing in both projects whose contents differ. */
public class MatchedDiffItem extends DiffItem {

    /**
     * first and second are that element in each of the two projects.
     */
    public MatchedDiffItem(Object first, Object second) {
        super(first, second);
    }
}
