package unnamed;

/**
 * The base tab of an object shown for one of its attribute links: its name and definition.
 */
public class AttributeLinkTab extends GeneralTab {

    private static final long serialVersionUID = 1L;

    @Override
    public String getTabName() {
        // The tab title comes from the resource bundle under this key.
        return getResourceString("projectview.tab.attribute_link.label");
    }
}
