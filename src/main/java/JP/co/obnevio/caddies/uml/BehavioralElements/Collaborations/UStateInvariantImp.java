/*
 * Implements a state invariant as a fragment holding one constraint, a one-way reference that is
 * saved and reloaded under the "uml.invariant" key.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

import java.util.Hashtable;

public class UStateInvariantImp extends UInteractionFragmentImp implements UStateInvariant {
	private static final long serialVersionUID = -7791402226390213590L;

	private UConstraint invariant;

	public UConstraint getInvariant() {
		return invariant;
	}

	public void setInvariant(UConstraint invariant) {
		setChanged();
		this.invariant = invariant;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.invariant", invariant);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// Replaced only when the key is present; otherwise the current invariant stays.
		if (table.containsKey("uml.invariant")) {
			invariant = (UConstraint) get(table, "uml.invariant");
		}
	}
}
