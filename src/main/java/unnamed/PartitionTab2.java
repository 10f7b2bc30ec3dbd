/*
 * One tab of the project view that shows the vertical partitions of an activity diagram. Its label
 * is read from a resource key.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;

/**
 * The vertical partitions of an activity diagram.
 */
public class PartitionTab2 extends PartitionTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected UPartition getPartition() {
        // Any model that is not an activity diagram has no partition, so the tab gets null.
        return model instanceof UActivityDiagram ? ActivityDiagramLayout.getRootPartition((UActivityDiagram) model, false) : null;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.partition.label");
    }
}
