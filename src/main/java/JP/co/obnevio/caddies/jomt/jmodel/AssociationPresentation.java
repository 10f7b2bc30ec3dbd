package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.List;


/**
 * An association: a line between two classifiers, with the role name and the multiplicity of each end and the constraints of each role.
 */
public class AssociationPresentation extends RoleLabelledPresentation implements IAssociationPresentation {

    static final long serialVersionUID = 7232383375989408729L;

    public ILabelPresentation getMultiplicityAPresentation() {
        return getLabel("multiplicityA");
    }

    public ILabelPresentation getMultiplicityBPresentation() {
        return getLabel("multiplicityB");
    }

    /** The constraint labels of end 0 (A) or end 1 (B). */
    public List getRoleConstraintPresentations(int end) {
        List result = new ArrayList();
        // Any end other than 0 reads the labels of end B.
        String prefix = (end == 0 ? "constraintA" : "constraintB");
        // Labels are numbered from 0 without gaps. The scan stops at the first missing index, so
        // constraintA0 and constraintA2 give only the first.
        for (int i = 0; labels.containsKey(prefix + i); i++) {
            result.add(labels.get(prefix + i));
        }
        return result;
    }

    public boolean getRoleNameVisibility() {
        // Visible unless the style is exactly "false". A missing key counts as visible.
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
}
