package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Hashtable;


/**
 * A part of a structured classifier: a box with "name : Type [multiplicity]", dashed when it is not owned by composition.
 */
public class PartPresentation extends LabelPresentation implements IPartPresentation {

    static final long serialVersionUID = 443535484408535208L;

    protected boolean internalPart = false;

    public boolean isInternalPart() {
        return internalPart;
    }

    public void setInternalPart(boolean internal) {
        setChanged();
        internalPart = internal;
    }

    public boolean getNameVisibility() {
        return flag("part.name.visibility");
    }

    public boolean getTypeVisibility() {
        return flag("part.type.visibility");
    }

    public boolean getMultiplicityVisibility() {
        return flag("part.multiplicity.visibility");
    }

    /** The text of the part: its name, its type or both, as they are shown ("name : Type"); a type not yet chosen is not shown. */
    public String getSelectedString() {
        String name = getNameVisibility() ? getLabel() : "";
        UClassifier type = getModel() instanceof UProperty ? ((UProperty) getModel()).getType() : null;
        if (!getTypeVisibility() || type == null
                || ((SimpleProperty) SimpleUmlUtil.getSimpleUml(getModel())).isTypeUndefined()) {
            return name;
        }
        return name + " : " + type.getNameString();
    }

    /** How many lines the text takes in the width of the box. */
    public int getLineCount(String text) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        double w = getWidth() - 2 * MARGIN;
        return w <= 0 ? 1 : (int) (textWidth(text) / w) + 1;
    }

    public double getMultiLineStringHeight(String text) {
        return getLineCount(text) * getLabelHeight();
    }

    public void storeState(Hashtable state) {
        state.put("internalPart", Boolean.valueOf(internalPart));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        if (state.get("internalPart") != null) {
            internalPart = ((Boolean) state.get("internalPart")).booleanValue();
        }
        super.restoreState(state);
    }
}
