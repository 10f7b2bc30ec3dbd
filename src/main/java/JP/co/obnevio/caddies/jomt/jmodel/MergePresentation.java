package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A merge of an activity: a diamond that joins alternative flows.
 */
public class MergePresentation extends PseudoStatePresentation implements IMergePresentation {

    static final long serialVersionUID = 5094860251965451502L;

    public double getInitialWidth() {
        return 30.0;
    }

    public double getInitialHeight() {
        return 30.0;
    }
}
