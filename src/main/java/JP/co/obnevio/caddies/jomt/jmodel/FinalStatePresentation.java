package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The end of a state machine or an activity: a circle round a filled circle.
 */
public class FinalStatePresentation extends PseudoStatePresentation implements IFinalStatePresentation {

    static final long serialVersionUID = 4386961156721995002L;

    /** Whether its actions are shown, kept as a state keeps it (the project file reads and writes it). */
    public boolean getAllActionVisibility() {
        // Any value but "false" counts as shown, including a missing entry, so actions show by
        // default.
        return !"false".equals(getStyleMapFromKey("action.visibility"));
    }

    public void setAllActionVisibility(boolean visible) {
        // The flag is stored as the string "true" or "false".
        addStyleMap("action.visibility", String.valueOf(visible));
    }

    public double getInitialWidth() {
        return 24.0;
    }

    public double getInitialHeight() {
        return 24.0;
    }
}
