package unnamed;

import javax.swing.JSplitPane;

/**
 * The split of the main window ("base"): the project view on the left, the editor area on the
 * right; the editor side is itself split, with the extension tabs below the diagrams.
 */
public class SplitPanel {

    private final JSplitPane split;

    public SplitPanel(JSplitPane split) {
        this.split = split;
    }

    /** Puts the project view (tree and property view) on the left. */
    public void setProjectViewComponent(ComponentHolderWithFrame holder) {
        split.setLeftComponent(holder.getComponent());
        split.revalidate();
    }

    /** Puts the extension tabs below the editor area. */
    public void setExtraComponent(ComponentHolderWithFrame holder) {
        // Only a right side that is itself a split pane takes the extension tabs; with any other
        // right component the call does nothing.
        if (split.getRightComponent() instanceof JSplitPane) {
            JSplitPane right = (JSplitPane) split.getRightComponent();
            right.setBottomComponent(holder.getComponent());
            // The diagrams get three quarters of the editor side and the tabs the rest.
            right.setDividerLocation(0.75);
        }
    }

    public int getDividerLocation() {
        return split.getDividerLocation();
    }

    public void setDividerLocation(int location) {
        split.setDividerLocation(location);
    }

    /**
     * Takes a proportion from 0.0 to 1.0; JSplitPane throws IllegalArgumentException outside that
     * range.
     */
    public void setDividerProportion(double proportion) {
        split.setDividerLocation(proportion);
    }
}
