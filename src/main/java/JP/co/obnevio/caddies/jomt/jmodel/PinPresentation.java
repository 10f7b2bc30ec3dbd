package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import java.util.Iterator;


/**
 * A pin: a small box on the border of its action, with its name beside it.
 */
public class PinPresentation extends ObjectFlowStatePresentation implements IPinPresentation {

    static final long serialVersionUID = 483925063264590468L;

    public static final double SIZE = 10.0;

    public PinPresentation() {
        // A pin has a fixed size and does not resize to its text.
        width = SIZE;
        height = SIZE;
        autoResize = false;
    }

    /** The action the pin hangs on: its first server that is a shape. */
    public ILabelPresentation getParentPresentation() {
        // The first server that is a shape wins; a pin with none gives null, so callers must
        // check.
        for (Iterator it = getServers().iterator(); it.hasNext();) {
            Object s = it.next();
            if (s instanceof ILabelPresentation) {
                return (ILabelPresentation) s;
            }
        }
        return null;
    }

    public ILabelPresentation getStatePresentation() {
        return getParentPresentation();
    }

    /** The label among its clients that shows its name. */
    public ILabelPresentation getNamePresentation() {
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            // Only a label whose composite parent is this pin counts; other labels among the
            // clients are skipped.
            if (c instanceof ILabelPresentation && ((ILabelPresentation) c).getCompositeParent() == this) {
                return (ILabelPresentation) c;
            }
        }
        return null;
    }

    /**
     * The place on the border of the action nearest to the point, where a pin put there stands
     * with its center on the border.
     */
    public Pnt2d getNearestPinLocation(Pnt2d p, ILabelPresentation action) {
        // The pin's current width and height are passed so that its center, not its corner, lands
        // on the border.
        return PortLocationUtil.adjustLocation(p, action, getWidth(), getHeight());
    }
}
