package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;


/**
 * A port: a small square on the border of its classifier or part, with its name beside it.
 */
public class PortPresentation extends LabelPresentation implements IPortPresentation {

    static final long serialVersionUID = 7014454100455426029L;

    public static final double SIZE = 12.0;

    public PortPresentation() {
        width = SIZE;
        height = SIZE;
        autoResize = false;
    }

    public boolean getNameVisibility() {
        return flag("port.name.visibility");
    }

    public boolean getTypeVisibility() {
        return flag("port.type.visibility");
    }

    public boolean getMultiplicityVisibility() {
        return flag("port.multiplicity.visibility");
    }

    /** The label among its clients that shows its name. */
    public ILabelPresentation getNamePresentation() {
        for (Iterator it = getClients().iterator(); it.hasNext();) {
            Object c = it.next();
            if (c instanceof ILabelPresentation && ((ILabelPresentation) c).getCompositeParent() == this) {
                return (ILabelPresentation) c;
            }
        }
        return null;
    }

    /** What moves with the port: its name label. */
    public Collection getAllMoveTogether() {
        List result = new ArrayList();
        if (getNamePresentation() != null) {
            result.add(getNamePresentation());
        }
        return result;
    }
}
