/*
 * Gives the partition tab the root partition that ActivityDiagramLayout returns for an activity
 * diagram, with the flag set to true.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;

/**
 * The horizontal (dimension) partitions of an activity diagram.
 */
public class DimensionPartitionTab extends PartitionTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected UPartition getPartition() {
        // Any model that is not an activity diagram, null included because instanceof fails on
        // null, yields no partition.
        return model instanceof UActivityDiagram ? ActivityDiagramLayout.getRootPartition((UActivityDiagram) model, true) : null;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.dimension_partition.label");
    }
}
