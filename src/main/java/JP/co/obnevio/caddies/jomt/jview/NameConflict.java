package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.util.IExObservable;

/** Two elements or texts of the same place whose names differ. */
public class NameConflict extends MergeConflict {

    public NameConflict(IExObservable left, IExObservable right) {
        // Never reversed; getKind reports these as "name".
        super(left, right, false);
    }

    @Override
    public String getKind() {
        return "name";
    }
}
