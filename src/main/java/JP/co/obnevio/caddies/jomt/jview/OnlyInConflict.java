package JP.co.obnevio.caddies.jomt.jview;

/** An element or presentation that stands on one side only (the other side is null). */
public class OnlyInConflict extends MergeConflict {

    public OnlyInConflict(Object left, Object right) {
        // Not reversed unless the three-argument constructor is asked to be.
        this(left, right, false);
    }

    public OnlyInConflict(Object left, Object right, boolean reverse) {
        super(left, right, reverse);
    }

    @Override
    public String getKind() {
        return "only_in";
    }
}
