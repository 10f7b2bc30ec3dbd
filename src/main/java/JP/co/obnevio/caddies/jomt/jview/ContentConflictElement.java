package JP.co.obnevio.caddies.jomt.jview;

/** A row for one element standing in both projects under the same id, with different contents. */
public class ContentConflictElement extends ConflictElement {

    /**
     * The type alone marks these rows; all of their state lives in ConflictElement.
     */
    public ContentConflictElement(MergeConflict conflict, Object base, Object incoming) {
        super(conflict, base, incoming);
    }
}
