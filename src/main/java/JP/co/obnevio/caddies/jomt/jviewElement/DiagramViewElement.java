package JP.co.obnevio.caddies.jomt.jviewElement;

import unnamed.GridSettings;

/**
 * The state of a diagram editor that the modes and commands share: its grid, whether drawing is
 * suspended (while a paste or drag builds many elements), whether it paints, and whether a new
 * model element is being made.
 */
public class DiagramViewElement {

    /**
     * One grid per editor, never replaced; callers change its settings in place.
     */
    private final GridSettings gridSettings = new GridSettings();
    private boolean suspended;
    private boolean paintEnabled = true;
    private boolean createNewModel;

    public GridSettings getGridSettings() {
        return gridSettings;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isPaintEnabled() {
        // Suspension wins over paintEnabled: while suspended this is false whatever was set, and
        // after resuming the earlier setting holds again.
        return paintEnabled && !suspended;
    }

    public void setPaintEnabled(boolean paintEnabled) {
        this.paintEnabled = paintEnabled;
    }

    public boolean isCreateNewModel() {
        return createNewModel;
    }

    public void setCreateNewModel(boolean createNewModel) {
        this.createNewModel = createNewModel;
    }
}
