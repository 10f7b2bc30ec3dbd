package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A state: a vertex that may show its actions and the tagged values of its model.
 */
public class StatePresentation extends StateVertexPresentation implements IStatePresentation {

    static final long serialVersionUID = -6064592005718211337L;

    /**
     * Actions are shown unless the style holds exactly "false"; a missing key means shown.
     */
    public boolean getAllActionVisibility() {
        return !"false".equals(getStyleMapFromKey("action.visibility"));
    }

    public void setAllActionVisibility(boolean visible) {
        addStyleMap("action.visibility", String.valueOf(visible));
    }

    /**
     * The lines of the internal compartment: "entry / a", "do / a", "exit / a" and the internal
     * transitions; none while the actions are hidden.
     */
    public List getActionStrings() {
        List lines = new ArrayList();
        // The list is empty for a model that is not a UState, and while the actions are hidden.
        if (!(getModel() instanceof UState) || !getAllActionVisibility()) {
            return lines;
        }
        UState s = (UState) getModel();
        // The lines come in the order entry, do, exit; kinds[i] labels actions[i], and missing
        // actions give no line.
        UAction[] actions = { s.getEntry(), s.getDoActivity(), s.getExit() };
        String[] kinds = { "entry / ", "do / ", "exit / " };
        for (int i = 0; i < actions.length; i++) {
            if (actions[i] != null) {
                lines.add(kinds[i] + actions[i].getNameString());
            }
        }
        // Internal transitions follow, by name only and with no prefix.
        for (Iterator it = s.getInternalTransitions().iterator(); it.hasNext();) {
            lines.add(((UModelElement) it.next()).getNameString());
        }
        return lines;
    }

    /** The box grows (never shrinks) to hold its name and the lines of its internal compartment. */
    public void fitToActions() {
        List lines = getActionStrings();
        double w = getDefaultWidth();
        for (Iterator it = lines.iterator(); it.hasNext();) {
            w = Math.max(w, textWidth((String) it.next()) + 20.0);
        }
        // For example, two lines with a label height of 15 add 30, plus a margin above and below.
        double h = getDefaultHeight() + lines.size() * getLabelHeight() + 2 * MARGIN;
        // The box only grows; a smaller need leaves the current size.
        if (w > getWidth() || h > getHeight()) {
            setSize(Math.max(w, getWidth()), Math.max(h, getHeight()));
        }
    }

    /** Whether the tagged values are shown: as the presentation says, else as the settings say. */
    public boolean isShowTaggedValues() {
        String v = getStyleMapFromKey("tagged_value.visibility");
        // A style value wins over the settings; any value but "true" (any case) reads as false.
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
            // Tagged values without a tag, and those tagged HyperlinkUtil.TAG, are never listed.
            if (tv.getTag() == null || HyperlinkUtil.TAG.equals(tv.getTag().getName())) {
                continue;
            }
            // Entries are separated by newlines with none trailing, so the line count in
            // getTaggedValuesHeight matches the text.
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
        // The empty check is needed because "".split gives one element, which would count a line
        // that isn't there. With 3 lines and a label height of 15 the result is 45.
        return text.length() == 0 ? 0.0 : text.split("\n").length * getLabelHeight();
    }

    /** The containers (a swimlane, an enclosing state) grow to hold this state. */
    public void resizeContainer() {
        // Swimlanes grow first, then the enclosing container. Only the right and bottom edges
        // grow; a state beyond the left or top edge changes nothing.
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
