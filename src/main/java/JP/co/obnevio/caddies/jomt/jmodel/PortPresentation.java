package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;


/**
 * A port: a small square on the border of its classifier or part, with its name beside it.
 */
public class PortPresentation extends LabelPresentation implements IPortPresentation {

    static final long serialVersionUID = 7014454100455426029L;

    public static final double SIZE = 12.0;

    /** The label beside the port that shows its name. */
    protected ILabelPresentation namePresentation;

    public PortPresentation() {
        // Every port starts with a name label of its own, whose composite parent is this port.
        LabelPresentation label = new LabelPresentation();
        label.compositeParent = this;
        namePresentation = label;
        width = SIZE;
        height = SIZE;
        // A port has a fixed size and does not resize to its text.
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

    public ILabelPresentation getNamePresentation() {
        return namePresentation;
    }

    /**
     * Only a LabelPresentation is given this port as its composite parent; another kind of label
     * keeps its own.
     */
    public void setNamePresentation(ILabelPresentation label) {
        setChanged();
        namePresentation = label;
        if (label instanceof LabelPresentation) {
            ((LabelPresentation) label).setCompositeParent(this);
        }
    }

    /** What moves with the port: its name label. */
    public Collection getAllMoveTogether() {
        List result = new ArrayList();
        // A port whose name label was set to null moves alone.
        if (getNamePresentation() != null) {
            result.add(getNamePresentation());
        }
        return result;
    }
}
