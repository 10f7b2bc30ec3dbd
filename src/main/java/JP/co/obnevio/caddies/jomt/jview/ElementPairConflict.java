package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/** Two elements of the two projects that stand for one another. */
public class ElementPairConflict extends MergeConflict {

    public ElementPairConflict(UModelElement left, UModelElement right, boolean reverse) {
        // reverse is passed on to MergeConflict unchanged.
        super(left, right, reverse);
    }

    @Override
    public String getKind() {
        return KIND_PAIR;
    }
}
