package JP.co.obnevio.caddies.jomt.jview;

/**
 * A row for two elements of the projects matched to one another (by name) under different ids;
 * the merge gives them one id.
 */
public class MatchedConflictElement extends ConflictElement {

    /**
     * base and incoming are the two matched elements, passed on unchanged.
     */
    public MatchedConflictElement(MergeConflict conflict, Object base, Object incoming) {
        super(conflict, base, incoming);
    }
}
