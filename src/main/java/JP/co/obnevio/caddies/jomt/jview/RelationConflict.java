package JP.co.obnevio.caddies.jomt.jview;

/** A relation whose ends differ between the two projects. */
public class RelationConflict extends MergeConflict {

    public RelationConflict(Object left, Object right, boolean reverse) {
        super(left, right, reverse);
    }

    @Override
    public String getKind() {
        // Every relation conflict reports this kind, whatever its ends.
        return "relation";
    }
}
