/*
 * Keeps a pseudostate's kind, which starts as INITIAL. setKind marks the element changed before it
 * stores the new kind. The kind is added to the inherited comparison, copy and snapshot steps, and
 * it is kept under the key uml.kind.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

import java.util.Hashtable;

public class UPseudostateImp extends UStateVertexImp implements UPseudostate {
	private static final long serialVersionUID = 4630766870851990455L;

	private UPseudostateKind kind = UPseudostateKind.INITIAL;

	public UPseudostateKind getKind() {
		return kind;
	}

	public void setKind(UPseudostateKind kind) {
		setChanged();
		this.kind = kind;
	}

	public boolean attributesEqual(UElement element) {
		// The cast requires element to be a UPseudostate.
		return super.attributesEqual(element) && equal(kind, ((UPseudostate) element).getKind());
	}

	public void copyAttributes(UElement element) {
		super.copyAttributes(element);
		kind = ((UPseudostate) element).getKind();
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.kind", kind);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		// When the table lacks the key, the current kind stays, so a fresh pseudostate keeps
		// INITIAL.
		if (table.containsKey("uml.kind")) {
			kind = (UPseudostateKind) get(table, "uml.kind");
		}
	}
}
