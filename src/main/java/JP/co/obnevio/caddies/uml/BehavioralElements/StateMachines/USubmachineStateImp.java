/*
 * Adds to a composite state the state machine it stands for, and keeps the machine's list of
 * submachine states in step. setSubmachine takes this state out of the old machine's list and puts
 * it in the new machine's list. The identity check ends the calls that come back.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import java.util.Hashtable;

public class USubmachineStateImp extends UCompositeStateImp implements USubmachineState {
	private static final long serialVersionUID = -1353779419788104484L;

	private UStateMachine submachine;

	public UStateMachine getSubmachine() {
		return submachine;
	}

	public void setSubmachine(UStateMachine machine) {
		if (submachine == machine) {
			return;
		}
		UStateMachine old = submachine;
		setChanged();
		submachine = machine;
		if (old != null) {
			old.removeSubmahinceInv(this);
		}
		if (machine != null) {
			machine.addSubmahinceInv(this);
		}
	}

	public void remove() {
		// Clearing the submachine first takes this state out of the machine's list before the
		// composite state removal runs.
		setSubmachine(null);
		super.remove();
	}

	protected void clearRelations() {
		super.clearRelations();
		submachine = null;
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.submachine", submachine);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.submachine")) {
			submachine = (UStateMachine) get(table, "uml.submachine");
		}
	}
}
