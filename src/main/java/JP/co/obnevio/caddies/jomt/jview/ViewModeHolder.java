package JP.co.obnevio.caddies.jomt.jview;

/** Holds the tree component (a ViewModeFactory) that a Swing view's modes work on. */
public class ViewModeHolder {

    private final ViewModeFactory modeFactory;

    public ViewModeHolder(ViewModeFactory modeFactory) {
        this.modeFactory = modeFactory;
    }

    public ViewModeFactory getModeFactory() {
        return modeFactory;
    }
}
