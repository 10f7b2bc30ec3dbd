/*
 * Lists the names of the tab's element's stereotypes for an ElementListTab, and titles the tab
 * from a resource key.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.ArrayList;
import java.util.List;

/**
 * The stereotypes of an element.
 */
public class StereotypeTab2 extends ElementListTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List<String> listItems() {
        List<String> list = new ArrayList<String>();
        // Each entry is cast to UStereotype, and the names keep the order getStereotypes returns
        // them in.
        for (Object o : model.getStereotypes()) {
            list.add(((UStereotype) o).getNameString());
        }
        return list;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.stereotype.label");
    }
}
