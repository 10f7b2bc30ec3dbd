package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Iterator;


/**
 * A parameter node on the border of an activity.
 */
public class ActivityParameterNodePresentation extends ObjectFlowStatePresentation implements IActivityParameterNodePresentaion {

    static final long serialVersionUID = 2330377769128950818L;

    /** Whether a flow comes into the node (it is then an output parameter). */
    public boolean hasIncoming() {
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            // Only transitions that end at this node count. Transitions leaving it and clients of
            // other kinds are ignored.
            if (c instanceof ITransitionPresentation && ((ITransitionPresentation) c).getTargetPresentation() == this) {
                return true;
            }
        }
        return false;
    }
}
