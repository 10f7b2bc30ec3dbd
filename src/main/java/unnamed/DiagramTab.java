package unnamed;

/**
 * The base tab of a diagram: its name and definition.
 */
public class DiagramTab extends GeneralTab {

    private static final long serialVersionUID = 1L;

    @Override
    public String getTabName() {
        // The label is looked up by resource key, not fixed here.
        return getResourceString("projectview.tab.diagram.label");
    }
}
