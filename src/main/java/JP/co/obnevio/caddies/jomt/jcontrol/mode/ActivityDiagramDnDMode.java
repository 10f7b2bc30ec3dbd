/*
 * Drag-and-drop mode for activity and data flow diagrams. It decides which dragged model objects
 * may be dropped and turns a drop into commands. On a data flow diagram, dragged diagrams become
 * process boxes; elsewhere they become subactivity states, and the other elements go to
 * CreateActivityDiagramElementDndCommand. While dragging, two box figures outline the source and
 * target swimlanes. dragEnter adds them to the canvas and resetDrag collapses them to zero size.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDfdProcessBoxCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubactivityStateCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ActivityDiagramLayout;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

import com.fenralia.judebiz.model.BizDiagramChecker;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.BoxFigure;
import unnamed.CommandEvent;

public class ActivityDiagramDnDMode extends DiagramDnDMode {
    /**
     * Both swimlane fields are replaced on every updateDropTarget with the results of the
     * inherited update helpers.
     */
    protected ISwimlanePresentation sourceSwimlane = null;
    protected ISwimlanePresentation targetSwimlane = null;
    protected BoxFigure sourceBounds = new BoxFigure(0.0d, 0.0d, 0.0d, 0.0d);
    protected BoxFigure targetBounds;

    /**
     * Both outline boxes get the same style, a 2-unit line and the same alignment, and start with
     * zero size so nothing shows until a drag moves.
     */
    public ActivityDiagramDnDMode() {
        this.sourceBounds.setStyle((byte) 11);
        this.sourceBounds.setLineWidth(2);
        this.sourceBounds.setAlignment((byte) 0);
        this.targetBounds = new BoxFigure(0.0d, 0.0d, 0.0d, 0.0d);
        this.targetBounds.setStyle((byte) 11);
        this.targetBounds.setLineWidth(2);
        this.targetBounds.setAlignment((byte) 0);
    }

    @Override
    protected boolean isAcceptable(Object currentTransferData) {
        // Flow chart diagrams accept nothing; this is checked before the data flow test.
        if (BizDiagramChecker.isFlowChartDiagram(this.diagramView.getDiagram())) {
            return false;
        }
        // For a diagram that is not a data flow diagram, accepts activity diagrams and classifiers
        // that are none of these: node, component, use case, ER entity, ER domain, datastore,
        // external entity, requirement or test case.
        if (!PresentationUtil.isDataFlowDiagram(this.diagramView.getDiagram())) {
            if (currentTransferData instanceof UActivityDiagram) {
                return true;
            }
            return ((currentTransferData instanceof UClassifier) && !(currentTransferData instanceof UNode) && !(currentTransferData instanceof UComponent) && !(currentTransferData instanceof UUseCase) && !(currentTransferData instanceof EREntity) && !TaggedValueUtil.isErDomain((UClassifier) currentTransferData) && !TaggedValueUtil.isDatastore((UClassifier) currentTransferData) && !TaggedValueUtil.isExternalEntity((UClassifier) currentTransferData) && !TaggedValueUtil.isRequirement((UClassifier) currentTransferData) && !TaggedValueUtil.isTestCase((UClassifier) currentTransferData)) ? true : false;
        }
        // On a data flow diagram, a classifier is accepted only if it is a datastore, external
        // entity, actor, use case or ER entity, so a plain class gives false. A dragged diagram is
        // accepted only if it is a data flow diagram itself.
        if (currentTransferData instanceof UClassifier) {
            if (!TaggedValueUtil.isDatastore((UClassifier) currentTransferData) && !TaggedValueUtil.isExternalEntity((UClassifier) currentTransferData) && !ClassifierUtil.isActor((UClassifier) currentTransferData) && !(currentTransferData instanceof UUseCase) && !(currentTransferData instanceof EREntity)) {
                return false;
            }
            return true;
        } else if (currentTransferData instanceof UDiagram) {
            return PresentationUtil.isDataFlowDiagram((UDiagram) currentTransferData);
        } else {
            return false;
        }
    }

    @Override
    protected void dropModelElements(DropTargetDropEvent dtde, Set modelElements) {
        Set domains = allDomainClassifiers(modelElements);
        UDiagram dgm = this.diagramView.getDiagram();
        if (PresentationUtil.isDataFlowDiagram(dgm)) {
            CreateDfdProcessBoxCommand cmdDfdProcess = new CreateDfdProcessBoxCommand();
            cmdDfdProcess.setTargets(domains);
            cmdDfdProcess.setTargetDiagram(this.diagramView.getDiagram());
            cmdDfdProcess.setLocation(toDiagramPoint(dtde));
            fireCommand(new CommandEvent(this, 0, "CreateDfdProcessBox", cmdDfdProcess, 0));
            // Example: dropping {diagram D, class C} fires a process-box command for D and an
            // element command holding only C.
            modelElements.removeAll(domains);
            CreateActivityDiagramElementDndCommand cmd = new CreateActivityDiagramElementDndCommand();
            cmd.setModelElements(modelElements);
            cmd.setDiagram(this.diagramView.getDiagram());
            cmd.setLocation(toDiagramPoint(dtde));
            fireCommand(new CommandEvent(this, 0, "CreateActivityDiagramElementDnd", cmd, 0));
            return;
        }
        // On an activity diagram, if canPlace rejects the drop point, nothing is created, not even
        // the subactivity states.
        if (dgm instanceof UActivityDiagram) {
            Pnt2d loc = toDiagramPoint(dtde);
            if (!ActivityDiagramLayout.canPlace(loc, (UActivityDiagram) dgm)) {
                return;
            }
        }
        CreateSubactivityStateCommand cmdSubactivity = new CreateSubactivityStateCommand();
        cmdSubactivity.setTargets(domains);
        cmdSubactivity.setTargetDiagram(this.diagramView.getDiagram());
        cmdSubactivity.setLocation(toDiagramPoint(dtde));
        fireCommand(new CommandEvent(this, 0, "CreateSubactivityState", cmdSubactivity, 0));
        modelElements.removeAll(domains);
        CreateActivityDiagramElementDndCommand cmd2 = new CreateActivityDiagramElementDndCommand();
        cmd2.setModelElements(modelElements);
        cmd2.setDiagram(this.diagramView.getDiagram());
        cmd2.setLocation(toDiagramPoint(dtde));
        cmdSubactivity.setLocation(toDiagramPoint(dtde));
        fireCommand(new CommandEvent(this, 0, "CreateActivityDiagramElementDnd", cmd2, 0));
    }

    /**
     * Returns the members that are UDiagram instances. Each member is cast to UModelElement first,
     * so any other type throws ClassCastException.
     */
    private Set allDomainClassifiers(Set domainClassifiers) {
        Set set = new HashSet();
        Iterator it = domainClassifiers.iterator();
        while (it.hasNext()) {
            UModelElement o = (UModelElement) it.next();
            if (o instanceof UDiagram) {
                set.add(o);
            }
        }
        return set;
    }

    @Override
    protected void updateDropTarget(List presentationModes, Pnt2d loc) {
        // The base update runs first, then each swimlane field is replaced by its helper's result
        // for the new location.
        super.updateDropTarget(presentationModes, loc);
        this.sourceSwimlane = updateSourceSwimlane(this.sourceSwimlane, this.sourceBounds, loc);
        this.targetSwimlane = updateTargetSwimlane(this.targetSwimlane, this.targetBounds, loc);
    }

    @Override
    public void dragEnter(DropTargetDragEvent event) {
        // Both outline boxes join the canvas on each drag entry, before the base handling runs.
        this.canvas.addFigure(this.sourceBounds);
        this.canvas.addFigure(this.targetBounds);
        super.dragEnter(event);
    }

    @Override
    protected void resetDrag() {
        // Zero-size bounds hide the outlines without removing the figures from the canvas.
        this.sourceBounds.setBounds(0.0d, 0.0d, 0.0d, 0.0d);
        this.targetBounds.setBounds(0.0d, 0.0d, 0.0d, 0.0d);
        super.resetDrag();
    }
}
