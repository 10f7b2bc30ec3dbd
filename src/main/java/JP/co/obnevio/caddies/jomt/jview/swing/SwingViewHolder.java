package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.ViewModeHolder;

/** The Swing view of a project view context: it gives the holder of the view's tree. */
public class SwingViewHolder {

    private final ViewModeHolder modeHolder;

    public SwingViewHolder(ViewModeHolder modeHolder) {
        this.modeHolder = modeHolder;
    }

    public ViewModeHolder getModeHolder() {
        return modeHolder;
    }
}
