package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * A line between two elements with labels hung on it by kind (the role names, multiplicities and
 * constraints of its ends); the labels are part of its recorded state.
 */
public abstract class RoleLabelledPresentation extends BinaryRelationPresentation {

    static final long serialVersionUID = -6093518229744518262L;

    /**
     * Keyed by kind, such as "roleA"; one label per kind, and a new one replaces the old.
     */
    protected HashMap labels = new HashMap();

    public ILabelPresentation getRoleAPresentation() {
        return getLabel("roleA");
    }

    public ILabelPresentation getRoleBPresentation() {
        return getLabel("roleB");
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
        // The map is copied, so later setLabel calls leave the recorded state alone; the labels in
        // it are shared.
        state.put("labels", new HashMap(labels));
        super.storeState(state);
    }

    public void restoreState(Hashtable state) {
        if (state.get("labels") != null) {
            // Copied again, so changes after the restore do not reach the stored state.
            labels = new HashMap((Map) state.get("labels"));
        }
        super.restoreState(state);
    }

    public Object clone() {
        RoleLabelledPresentation cloned = (RoleLabelledPresentation) super.clone();
        cloned.labels = new HashMap();
        return cloned;
    }
}
