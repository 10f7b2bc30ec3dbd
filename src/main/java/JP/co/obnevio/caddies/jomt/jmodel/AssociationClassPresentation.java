package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


/**
 * The class box of an association class; it hangs on the line of its association by an anchor.
 */
public class AssociationClassPresentation extends ClassifierPresentation implements IAssociationClassPresentation {

    static final long serialVersionUID = 2502624098441140596L;

    /**
     * A new list is built on each call, in client order. Adding to it does not attach an anchor.
     */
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
}
