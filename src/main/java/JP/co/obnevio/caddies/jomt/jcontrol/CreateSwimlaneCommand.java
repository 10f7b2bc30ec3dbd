/*
 * Adds a partition to an activity diagram and links its lane presentation after the last lane at
 * the same level. execute checks the diagram type and the presentation, then runs createSwimlane,
 * wrapped in a store transaction only when useTransaction is set. On failure it aborts and clears
 * createdModel. createSwimlane finds the previous lane first, then creates and names the
 * partition, hangs it under the parent lane's partition or the diagram's activity graph, adds the
 * presentation and links it after that lane. Callers read the results through getCreatedModel and
 * getCreatedPresentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartitionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Iterator;

import unnamed.BaseCommand;

/**
 * アクティビティ図にスイムレーン（パーティション）を作るコマンド。親のレーンがあればその下位の
 * パーティションに、無ければ図のアクティビティグラフのパーティションになり、図要素は同じ並びの
 * 最後のレーンの次に繋がります。
 */
public class CreateSwimlaneCommand extends BaseCommand {

    private UDiagram diagram;

    private ISwimlanePresentation presentation;

    /**
     * Lane whose partition becomes the new partition's super-group; null makes the new partition
     * belong to the activity graph.
     */
    private ISwimlanePresentation parentPresentation;

    /**
     * Width to apply to the new lane; 0 or less keeps the presentation's own width.
     */
    private double width = 0;

    private UPartition createdModel;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setPresentation(ISwimlanePresentation presentation) {
        this.presentation = presentation;
    }

    /** @param parent 親のレーン（ISwimlanePresentation でなければ親無し） */
    public void setParentPresentation(IUPresentation parent) {
        // Any presentation that is not a swimlane counts as no parent.
        this.parentPresentation = parent instanceof ISwimlanePresentation ? (ISwimlanePresentation) parent : null;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public UPartition getCreatedModel() {
        return createdModel;
    }

    public ISwimlanePresentation getCreatedPresentation() {
        // The presentation is returned only after a successful run, because abort sets
        // createdModel to null.
        return createdModel == null ? null : presentation;
    }

    @Override
    public void execute() {
        // A diagram that is not an activity diagram, or a missing presentation, ends the command
        // without setting an end state.
        if (!(diagram instanceof UActivityDiagram) || presentation == null) {
            return;
        }
        EntityStore doc = AppContext.projectAccess.getCurrentProject().doc;
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            createSwimlane(doc);
            if (useTransaction) {
                doc.commitTransaction();
            }
        } catch (UMLSemanticsException e) {
            abort(doc);
            // A semantic error is shown to the user only in interactive mode; the transaction is
            // aborted either way.
            if (interactive) {
                MessageDialogs.showErrorMessage("uml", e.getMessage());
            }
        } catch (BadTransactionException e) {
            abort(doc);
            // When the command opened no transaction, the exception is rethrown to the caller,
            // which owns the transaction; otherwise it is reported here. execute declares no
            // exceptions, so BadTransactionException must be unchecked.
            if (!useTransaction) {
                throw e;
            }
            MessageDialogs.showException(e);
        }
    }

    private void createSwimlane(EntityStore doc) throws UMLSemanticsException {
        UActivityDiagram activityDiagram = (UActivityDiagram) diagram;
        // Looked up before the new partition is created and attached.
        ISwimlanePresentation last = lastLaneOfLevel(activityDiagram);
        SimpleUmlUtil.setEntityStore(doc);
        createdModel = new UPartitionImp();
        // The partition is registered with the store before any of its properties are set.
        doc.addEntity(createdModel);
        createdModel.setNameString(name == null ? "" : name);
        if (parentPresentation != null && parentPresentation.getPartition() != null) {
            // recordChange is called on each existing entity before it is modified: the parent
            // partition here, the activity graph below, and the previous lane.
            EntityStore.recordChange(parentPresentation.getPartition());
            parentPresentation.getPartition().addSubGroup(createdModel);
        } else {
            EntityStore.recordChange(activityDiagram.getActivityGraph());
            // When there is no parent lane, or the parent lane has no partition, the partition
            // belongs directly to the diagram's activity graph.
            createdModel.setActivityGraph(activityDiagram.getActivityGraph());
        }
        if (width > 0) {
            presentation.setWidth(width);
        }
        SimpleDiagram simpleDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        simpleDiagram.addPresentation(presentation, createdModel);
        // With no sibling lane found, the new lane is not linked after any other lane.
        if (last != null) {
            EntityStore.recordChange(last);
            last.insertNextLane(presentation);
        }
        createdModel.ensureWellFormed();
    }

    /** @return 新しいレーンと同じ並び（同じ親、同じ向き）の最後のレーン（無ければ null） */
    private ISwimlanePresentation lastLaneOfLevel(UActivityDiagram activityDiagram) {
        UPartition parent = parentPresentation == null ? null : parentPresentation.getPartition();
        // Only lanes with the same orientation as the new lane are searched. The first lane whose
        // partition has the same super-partition decides the result, and that lane's last
        // sub-swimlane is returned.
        for (Iterator it = ActivityDiagramLayout.getLanes(activityDiagram, presentation.isHorizontal()).iterator(); it.hasNext();) {
            ISwimlanePresentation lane = (ISwimlanePresentation) it.next();
            // The new presentation itself is skipped, and lanes without a partition never match.
            if (lane != presentation && lane.getPartition() != null
                    && lane.getPartition().getSuperPartition() == parent) {
                return ActivityDiagramLayout.getLastSubSwimlane(lane);
            }
        }
        return null;
    }

    private void abort(EntityStore doc) {
        if (useTransaction) {
            doc.abortTransaction();
        }
        createdModel = null;
        // Sets the same end state 1 that other commands here set when their inputs are missing.
        setEndState(1);
    }
}
