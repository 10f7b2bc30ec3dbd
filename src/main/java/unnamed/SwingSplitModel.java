package unnamed;

import javax.swing.JSplitPane;

/**
 * A split pane of the main window as a model.
 */
public class SwingSplitModel implements SplitModel {

    /**
     * The model keeps the split pane as it is given and adds nothing to it.
     */
    private final JSplitPane splitPane;

    public SwingSplitModel(JSplitPane splitPane) {
        this.splitPane = splitPane;
    }

    public JSplitPane getSplitPane() {
        return splitPane;
    }
}
