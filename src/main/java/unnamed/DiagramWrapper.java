package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IActivity;
import com.fenralia.jude.api.inf.model.IActivityDiagram;

/**
 * The diagram that the diagram editors work on; for an activity diagram it also gives the
 * activity the diagram shows.
 */
public class DiagramWrapper extends DiagramAdapter implements IActivityDiagram {

    public DiagramWrapper(UDiagram diagram) {
        super(diagram);
    }

    /**
     * @return the activity, or null when this is no activity diagram
     */
    public IActivity getActivity() {
        // Wraps anew on each call instead of going through ElementConverter, so two calls give
        // distinct objects.
        if (!(element instanceof UActivityDiagram)) {
            return null;
        }
        return new ActivityWrapper(((UActivityDiagram) element).getStateMachine());
    }
}
