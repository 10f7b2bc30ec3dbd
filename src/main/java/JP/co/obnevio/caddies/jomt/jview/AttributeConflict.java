package JP.co.obnevio.caddies.jomt.jview;

/** An element (or the project model: profile, font, tagged values) whose values differ. */
public class AttributeConflict extends MergeConflict {

    public AttributeConflict(Object left, Object right) {
        // Both sides are kept as given; the third argument is false for every attribute conflict.
        super(left, right, false);
    }

    @Override
    public String getKind() {
        return "attribute";
    }
}
