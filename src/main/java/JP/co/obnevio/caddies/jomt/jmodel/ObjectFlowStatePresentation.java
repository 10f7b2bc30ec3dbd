package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;


/**
 * An object node of an activity: a box with "name : Type [states]"; a data store or an external entity of a data flow diagram also stands as one, the data store with its id.
 */
public class ObjectFlowStatePresentation extends StateVertexPresentation implements IObjectFlowStatePresentation {

    static final long serialVersionUID = 8245741455403157549L;

    public UObjectFlowState getObjectFlowState() {
        return getModel() instanceof UObjectFlowState ? (UObjectFlowState) getModel() : null;
    }

    public boolean getNameVisibility() {
        return flag("object_node.name.visibility");
    }

    /** Whether the type (the base of its classifier in state) is shown. */
    public boolean getBaseVisibility() {
        return flag("object_node.base.visibility");
    }

    public void setShowTaggedValues(boolean show) {
        addStyleMap("tagged_value.visibility", String.valueOf(show));
    }

    /** The data store or external entity drawn as an icon. */
    public boolean isIconNotation() {
        UObjectFlowState s = getObjectFlowState();
        // A type that is not a classifier in state means no icon.
        UClassifierInState type = s == null || !(s.getType() instanceof UClassifierInState) ? null
                : s.getType();
        return type != null && DependencyUtil.hasIconStereotype(type.getType());
    }

    /** The id of a data store, kept as its tagged value "jude.dfd.id"; "" for none. */
    public String getIDTaggedValueForDataStore() {
        UObjectFlowState s = getObjectFlowState();
        if (s == null) {
            return "";
        }
        UTaggedValue tv = s.getTaggedValue("jude.dfd.id");
        return tv == null || tv.getValue() == null ? "" : tv.getValue().getBody();
    }

    public double getDefaultLabelHeight() {
        return getLabelHeight();
    }

    public double getNameHeight() {
        // The label wraps within the width less the margin on both sides.
        return getLineCount(getLabel(), getWidth() - 2 * MARGIN) * getLabelHeight();
    }

    /** How many lines the text takes in the given width. */
    public int getLineCount(String text, double width) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        // An empty text takes no lines, and no usable width counts as one line. Text 250 wide in
        // width 100 gives 2 + 1 = 3 lines; an exact multiple such as 200 in width 100 still gives
        // 3.
        return width <= 0 ? 1 : (int) (textWidth(text) / width) + 1;
    }
}
