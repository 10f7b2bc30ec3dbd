package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.Iterator;

/**
 * A state: a vertex that may show its actions and the tagged values of its model.
 */
public class StatePresentation extends StateVertexPresentation implements IStatePresentation {

    static final long serialVersionUID = -6064592005718211337L;

    public boolean getAllActionVisibility() {
        return !"false".equals(getStyleMapFromKey("action.visibility"));
    }

    public void setAllActionVisibility(boolean visible) {
        addStyleMap("action.visibility", String.valueOf(visible));
    }

    /** Whether the tagged values are shown: as the presentation says, else as the settings say. */
    public boolean isShowTaggedValues() {
        String v = getStyleMapFromKey("tagged_value.visibility");
        return v == null ? PresentationUtil.isShowTaggedValueOnDiagram() : Boolean.valueOf(v).booleanValue();
    }

    /**
     * The tagged values as shown, one "tag = value" a line; with onlyShown, nothing while they
     * are hidden.
     */
    public String getTaggedValueName(boolean onlyShown) {
        StringBuilder b = new StringBuilder();
        UModelElement m = getModel();
        if (m == null || (onlyShown && !isShowTaggedValues())) {
            return "";
        }
        for (Iterator it = m.getTaggedValue().iterator(); it.hasNext();) {
            UTaggedValue tv = (UTaggedValue) it.next();
            if (tv.getTag() == null || HyperlinkUtil.TAG.equals(tv.getTag().getName())) {
                continue;
            }
            if (b.length() > 0) {
                b.append('\n');
            }
            b.append(tv.getTag().getName()).append(" = ")
                    .append(tv.getValue() == null ? "" : tv.getValue().getBody());
        }
        return b.toString();
    }

    public double getTaggedValuesHeight(boolean onlyShown) {
        String text = getTaggedValueName(onlyShown);
        return text.length() == 0 ? 0.0 : text.split("\n").length * getLabelHeight();
    }

    /** The containers (a swimlane, an enclosing state) grow to hold this state. */
    public void resizeContainer() {
        resizeSwimlane();
        IRectPresentation owner = getContainer();
        if (owner != null) {
            if (getMaxX() > owner.getMaxX()) {
                owner.setWidth(getMaxX() - owner.getMinX());
            }
            if (getMaxY() > owner.getMaxY()) {
                owner.setHeight(getMaxY() - owner.getMinY());
            }
        }
    }
}
