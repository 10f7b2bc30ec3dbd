/*
 * Maintains which lifelines, or classifier roles, a fragment covers. addCovered and removeCovered
 * each record the fragment and the role before changing the link. removeAllCovered and
 * setNewCovered are built on them, so every role they touch is recorded. Subclasses reach the
 * wrapped fragment through fragment().
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * UInteractionFragmentをラップするクラス。フラグメントとそれが覆うライフラインは両端でつながります。
 */
public class SimpleInteractionFragment extends SimpleModelElement {

    public SimpleInteractionFragment(final EntityStore store) {
        super(store);
    }

    public SimpleInteractionFragment(final EntityStore store, final UInteractionFragment fragment) {
        super(store, fragment);
    }

    protected UInteractionFragment fragment() {
        return (UInteractionFragment) this.modelElement;
    }

    public void addCovered(final UClassifierRole role) {
        EntityStore.recordChange(fragment());
        EntityStore.recordChange(role);
        fragment().addCovered(role);
    }

    public void removeCovered(final UClassifierRole role) {
        EntityStore.recordChange(fragment());
        EntityStore.recordChange(role);
        fragment().removeCovered(role);
    }

    public void removeAllCovered() {
        // Walks a copy because removeCovered shrinks the covered list during iteration.
        for (Iterator it = new ArrayList(fragment().getCovereds()).iterator(); it.hasNext();) {
            removeCovered((UClassifierRole) it.next());
        }
    }

    /**
     * 覆うライフラインをlistのものにします。
     */
    public void setNewCovered(final List roles) {
        // Replaces rather than merges. For example, covering [A, B] with list [B, C] removes A and
        // B, then adds B and C, so B is recorded twice. Every element of roles must be a
        // UClassifierRole.
        removeAllCovered();
        for (Iterator it = roles.iterator(); it.hasNext();) {
            addCovered((UClassifierRole) it.next());
        }
    }
}
