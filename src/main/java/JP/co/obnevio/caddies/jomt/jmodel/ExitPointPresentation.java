package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Iterator;

/**
 * An exit point on the border of a state, with its name as a label beside it.
 */
public class ExitPointPresentation extends PseudoStatePresentation implements IExitPointPresentation {

    static final long serialVersionUID = 3352076619540906513L;

    public double getInitialWidth() {
        return 16.0;
    }

    public double getInitialHeight() {
        return 16.0;
    }

    /** The label among its clients that shows its name. */
    public IUPresentation getNamePresentation() {
        // Other labels may be clients too. Only a label whose composite parent is this point shows
        // its name.
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof ILabelPresentation && ((ILabelPresentation) c).getCompositeParent() == this) {
                return (IUPresentation) c;
            }
        }
        // There is no name label yet.
        return null;
    }
}
