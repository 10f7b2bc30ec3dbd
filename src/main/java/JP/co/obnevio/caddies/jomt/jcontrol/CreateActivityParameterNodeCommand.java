package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;

/**
 * Makes an activity parameter node: an object node in the top state of the activity, whose
 * presentation hangs on the diagram frame (its first server), as a pin hangs on its action.
 * The model, the label, the size and the transaction are those of CreateObjectFlowStateCommand.
 */
public class CreateActivityParameterNodeCommand extends CreateObjectFlowStateCommand {

    private ILabelPresentation framePresentation;

    /** The frame of the activity diagram the node stands on. */
    public void setFramePresentation(ILabelPresentation framePresentation) {
        this.framePresentation = framePresentation;
    }

    @Override
    public void execute() {
        // Only a node with no given state goes in the top state of the diagram's activity graph; a
        // state set by the caller is kept.
        if (compositeState == null && diagram instanceof UActivityDiagram
                && ((UActivityDiagram) diagram).getActivityGraph() != null) {
            compositeState = (UCompositeState) ((UActivityDiagram) diagram).getActivityGraph().getTop();
        }
        super.execute();
    }

    @Override
    protected UObjectFlowState createObjectFlowState(SimpleObjectFlowState nobj) {
        UObjectFlowState node = super.createObjectFlowState(nobj);
        // With no frame or no presentation, the node is made without a frame link.
        if (framePresentation != null && presentation != null) {
            // Both presentations are recorded as changed before addServer links them.
            EntityStore.recordChange(framePresentation);
            EntityStore.recordChange(presentation);
            // Index 0 makes the frame the first server.
            presentation.addServer(framePresentation, 0);
        }
        return node;
    }
}
