package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


/**
 * The line of an association that has an association class; the class hangs on it by an anchor.
 */
public class AssociationPathPresentation extends AssociationPresentation implements IAssociationPathPresentation {

    static final long serialVersionUID = 3268322972154569135L;

    public List getAssociationClassAnchorPresentations() {
        List result = new ArrayList();
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof IAssociationClassAnchorPresentation) {
                result.add(c);
            }
        }
        return result;
    }

    /** The anchors of its association class follow the line to its new middle. */
    protected void updateOuterPoints() {
        // This line's outer points must be current first, since each anchor reads them to find the
        // middle.
        super.updateOuterPoints();
        for (Iterator it = getAssociationClassAnchorPresentations().iterator(); it.hasNext();) {
            IAssociationClassAnchorPresentation anchor = (IAssociationClassAnchorPresentation) it.next();
            // Setting an anchor's points to themselves makes it route again to this line's new
            // middle.
            anchor.setPoints(anchor.getPoints());
        }
    }
}
