package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A vertex that may be drawn independent of the swimlanes. Where the presentation does not say,
 * its kind decides (a fork or join bar crosses lanes; other vertices belong to one).
 */
public class SwimlaneIndependentPresentation extends StateVertexPresentation implements SwimlaneIndependentElement {

    static final long serialVersionUID = 4109781434474212734L;

    public static final String SWIMLANE_INDEPENDENT = "swimlane_independent";

    public boolean isSwimlaneIndependent() {
        // A style value wins; any value but "true" (any case) is false; with no value, the kind
        // decides.
        String v = getStyleMapFromKey(SWIMLANE_INDEPENDENT);
        return v == null ? isIndependentByDefault() : Boolean.valueOf(v).booleanValue();
    }

    /**
     * Ordinary vertices belong to one lane; subclasses change this default.
     */
    protected boolean isIndependentByDefault() {
        return false;
    }
}
