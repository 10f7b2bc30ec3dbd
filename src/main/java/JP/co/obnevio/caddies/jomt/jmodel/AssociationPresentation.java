package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;


/**
 * An association: a line between two classifiers, with the role name and the multiplicity of each end and the constraints of each role.
 */
public class AssociationPresentation extends BinaryRelationPresentation implements IAssociationPresentation {

    static final long serialVersionUID = 7232383375989408729L;

    protected HashMap labels = new HashMap();

    public ILabelPresentation getRoleAPresentation() {
        return getLabel("roleA");
    }

    public ILabelPresentation getRoleBPresentation() {
        return getLabel("roleB");
    }

    public ILabelPresentation getMultiplicityAPresentation() {
        return getLabel("multiplicityA");
    }

    public ILabelPresentation getMultiplicityBPresentation() {
        return getLabel("multiplicityB");
    }

    /** The constraint labels of end 0 (A) or end 1 (B). */
    public List getRoleConstraintPresentations(int end) {
        List result = new ArrayList();
        String prefix = (end == 0 ? "constraintA" : "constraintB");
        for (int i = 0; labels.containsKey(prefix + i); i++) {
            result.add(labels.get(prefix + i));
        }
        return result;
    }

    public boolean getRoleNameVisibility() {
        return !"false".equals(getStyleMapFromKey("association.end.visibility"));
    }

    public boolean getAssociationEndVisibilityKindVisibility() {
        return !"false".equals(getStyleMapFromKey("association.end.visibility_kind.visibility"));
    }

    public void setAssociationEndVisibilitykindVisibility(boolean visible) {
        addStyleMap("association.end.visibility_kind.visibility", String.valueOf(visible));
    }

    public void setNameDirectionVisible(boolean visible) {
        addStyleMap("association.name.direction.visibility", String.valueOf(visible));
    }

    /** The label of the given kind among the labels that hang on this line. */
    protected ILabelPresentation getLabel(String kind) {
        return (ILabelPresentation) labels.get(kind);
    }

    public void setLabel(String kind, ILabelPresentation label) {
        setChanged();
        labels.put(kind, label);
        if (label instanceof LabelPresentation) {
            ((LabelPresentation) label).setCompositeParent(this);
        }
    }

    public void storeState(Hashtable state) {
        state.put("labels", new HashMap(labels));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        if (state.get("labels") != null) {
            labels = new HashMap((Map) state.get("labels"));
        }
        super.restoreState(state);
    }

    public Object clone() {
        AssociationPresentation cloned = (AssociationPresentation) super.clone();
        cloned.labels = new HashMap();
        return cloned;
    }
}
