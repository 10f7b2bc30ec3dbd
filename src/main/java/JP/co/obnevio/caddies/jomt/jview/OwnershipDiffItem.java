package JP.co.obnevio.caddies.jomt.jview;

/** A difference of two compared projects: an element whose owner differs (first and second are the UElementOwnerships). */
public class OwnershipDiffItem extends DiffItem {

    /**
     * Adds nothing to DiffItem; the class alone marks the difference as one of owner.
     */
    public OwnershipDiffItem(Object first, Object second) {
        super(first, second);
    }
}
