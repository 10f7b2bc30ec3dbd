package JP.co.obnevio.caddies.jomt.jview;

/** A difference that is left as it is. */
public class IgnoredConflict extends MergeConflict {

    public IgnoredConflict(Object left, Object right) {
        super(left, right, false);
    }

    @Override
    public String getKind() {
        // Always "ignored", whatever left and right hold.
        return "ignored";
    }
}
