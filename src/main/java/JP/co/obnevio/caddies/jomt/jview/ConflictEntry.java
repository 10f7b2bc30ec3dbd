package JP.co.obnevio.caddies.jomt.jview;

/** A difference the conflict detector found about one element or presentation, which may be left out of the merge. */
public interface ConflictEntry {

    /** The element or presentation the difference is about. */
    Object getTarget();

    /** Leaves the difference out of the merge (true) or takes it in again (false). */
    void setExcluded(boolean excluded);
}
