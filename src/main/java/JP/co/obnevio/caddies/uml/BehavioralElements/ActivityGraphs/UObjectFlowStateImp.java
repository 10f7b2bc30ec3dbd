/*
 * Stores the object flow state's classifier-in-state type and reports each change to changeTypeInv
 * with the old and new values. remove() clears the type before the superclass removal, and
 * storeState and restoreState keep it under its own key.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleStateImp;

import java.util.Hashtable;

/**
 * An object flow state; its type keeps it among the elements that it types.
 */
public class UObjectFlowStateImp extends USimpleStateImp implements UObjectFlowState {
	private static final long serialVersionUID = -5893081226370911166L;

	private UClassifierInState type;

	public UClassifierInState getType() {
		return type;
	}

	public void setType(UClassifierInState type) {
		// Setting the same type again does nothing, so no change is flagged and changeTypeInv is
		// not called.
		if (this.type == type) {
			return;
		}
		UClassifierInState old = this.type;
		setChanged();
		this.type = type;
		changeTypeInv(old, type);
	}

	public void remove() {
		setType(null);
		super.remove();
	}

	protected void clearRelations() {
		super.clearRelations();
		type = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.flowType", type);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.flowType")) {
			type = (UClassifierInState) get(table, "uml.flowType");
		}
	}
}
