/*
 * Implements an interaction use whose refersTo link is kept at both ends with the interaction's
 * list of referring uses; remove cuts that link first.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.Hashtable;

/**
 * A use of another interaction; that interaction keeps it among the uses that refer to it.
 */
public class UInteractionUseImp extends UInteractionFragmentImp implements UInteractionUse {
	private static final long serialVersionUID = 5528120180736232553L;

	private UInteraction refersTo;

	public UInteraction getRefersTo() {
		return refersTo;
	}

	public void setRefersTo(UInteraction interaction) {
		// The early return ends the round trip: addRefersToInv calls setRefersTo(this) back, which
		// now finds the same value.
		if (refersTo == interaction) {
			return;
		}
		UInteraction old = refersTo;
		setChanged();
		refersTo = interaction;
		if (old != null) {
			old.removeRefersToInv(this);
		}
		if (interaction != null) {
			interaction.addRefersToInv(this);
		}
	}

	public void remove() {
		setRefersTo(null);
		super.remove();
	}

	protected void clearRelations() {
		super.clearRelations();
		// Clears only this side; the interaction's list is not told.
		refersTo = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.refersTo", refersTo);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.refersTo")) {
			refersTo = (UInteraction) get(table, "uml.refersTo");
		}
	}
}
