package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;

/** An element owned by different namespaces (the ownerships of the two sides). */
public class NamespaceConflict extends MergeConflict {

    public NamespaceConflict(UElementOwnership left, UElementOwnership right) {
        // Never reversed; the kind is KIND_OWNERSHIP rather than a text of its own.
        super(left, right, false);
    }

    @Override
    public String getKind() {
        return KIND_OWNERSHIP;
    }
}
