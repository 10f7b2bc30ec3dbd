package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The property tab of the elements that depend on the shown element (the clients of its
 * supplier dependencies). A dependency made while this tab is shown takes the chosen elements as
 * its sources (CreateDependencyFromPropViewCommand).
 */
public class ModelChooserTab extends ElementListTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected List<String> listItems() {
        List<String> list = new ArrayList<String>();
        // One entry per client of each supplier dependency. A client of two dependencies is listed
        // twice, in dependency order.
        for (Iterator it = model.getSupplierDependencys().iterator(); it.hasNext();) {
            UDependency dependency = (UDependency) it.next();
            for (Iterator c = dependency.getClient().iterator(); c.hasNext();) {
                // Only names are listed, so clients with equal names cannot be told apart here.
                list.add(((UModelElement) c.next()).getNameString());
            }
        }
        return list;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.dependency_source.label");
    }
}
