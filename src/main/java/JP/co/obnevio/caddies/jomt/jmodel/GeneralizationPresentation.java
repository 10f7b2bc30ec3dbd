package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Iterator;


/**
 * A generalization: a line from the superclass (source, where the view draws the triangle) to the subclass (target), alone or bundled with the others from the same superclass.
 */
public class GeneralizationPresentation extends BinaryRelationPresentation implements IGeneralizationPresentation {

    static final long serialVersionUID = 7885950586726719494L;

    public void setSubPresentation(IClassifierPresentation sub) {
        // The subclass is the target and the superclass the source, so the triangle is drawn at
        // the superclass.
        setTargetPresentation(sub);
    }

    public void setSuperPresentation(IClassifierPresentation sup) {
        setSourcePresentation(sup);
    }

    /** The group whose trunk this generalization shares, if any. */
    public IGeneralizationGroupPresentation getSharedGroup() {
        // Only a group that lists this line among its elements counts. The first such group is
        // returned; null means the line stands alone.
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof IGeneralizationGroupPresentation
                    && ((IGeneralizationGroupPresentation) c).getElements().contains(this)) {
                return (IGeneralizationGroupPresentation) c;
            }
        }
        return null;
    }

    public boolean isShared() {
        // This is worked out anew on each call by scanning the clients.
        return getSharedGroup() != null;
    }
}
