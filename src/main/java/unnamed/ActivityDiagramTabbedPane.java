/*
 * Builds the property tabs for an activity diagram. The diagram and activity-graph tabs are always
 * present, and the tagged-value and hyperlink tabs appear only when JomtUtilities enables them.
 * Partition tabs are added or removed by updatePartitionTabs, which runs once at construction and
 * again before each full refresh. The diagram that decides which partition tabs exist is taken
 * from the activity-graph tab's model, so that tab's model must be set for any partition tab to
 * appear.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;

import java.util.EventObject;

public class ActivityDiagramTabbedPane extends ModelTabbedPane {
    private DiagramTab diagramTab = null;

    private ActivityGraphTab activityGraphTab = null;

    private PartitionTab2 partitionTab = null;

    private DimensionPartitionTab dimensionPartitionTab = null;

    public ActivityDiagramTabbedPane() {
        diagramTab = new DiagramTab();
        addModelTab(diagramTab);
        activityGraphTab = new ActivityGraphTab();
        addModelTab(activityGraphTab);
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
        // If the activity-graph tab has no model yet, this call adds nothing.
        updatePartitionTabs();
    }

    @Override
    public void updateAllModelTab(EventObject e) {
        // Runs before the superclass refresh, so the tab set is settled before the tabs are
        // updated.
        updatePartitionTabs();
        super.updateAllModelTab(e);
    }

    public void updatePartitionTabs() {
        // When this view setting is false, partition tabs are never added or removed, and any that
        // already exist stay as they are.
        if (!AppContext.ViewList.getBoolean("jude.activityDiagram.dimention.support")) {
            return;
        }
        UActivityDiagram ad =
                (UActivityDiagram) activityGraphTab.getModel();
        if (ad != null) {
            // The lookup with true controls the dimension-partition tab, and the lookup with false
            // below controls the plain partition tab. Each tab exists while its lookup is
            // non-null. The null check on the field keeps a second copy from being added.
            UPartition p = ActivityDiagramLayout.getRootPartition(ad, true);
            if (p != null && dimensionPartitionTab == null) {
                dimensionPartitionTab = new DimensionPartitionTab();
                dimensionPartitionTab.setModel(ad);
                addModelTab(dimensionPartitionTab);
            } else if (p == null && dimensionPartitionTab != null) {
                remove(dimensionPartitionTab);
                dimensionPartitionTab = null;
            }
            // Reuses p for the second lookup, so the two branches are independent. Both tabs can
            // be present at once.
            p = ActivityDiagramLayout.getRootPartition(ad, false);
            if (p != null && partitionTab == null) {
                partitionTab = new PartitionTab2();
                partitionTab.setModel(ad);
                addModelTab(partitionTab);
            } else if (p == null && partitionTab != null) {
                remove(partitionTab);
                partitionTab = null;
            }
        }
    }
}
