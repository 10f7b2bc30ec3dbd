/*
 * Links a state chart diagram to one state machine and keeps the machine's diagram link in step
 * with it. setStateMachine releases the old machine, then hands this diagram to the new machine.
 * The link is stored under uml.stateMachine.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

import java.util.Hashtable;

/**
 * A state chart diagram and the state machine that it shows.
 */
public class UStateChartDiagramImp extends UDiagramImp implements UStateChartDiagram {
	private static final long serialVersionUID = 1094522870216264155L;

	protected UStateMachine stateMachine;

	public UStateMachine getStateMachine() {
		return stateMachine;
	}

	public void setStateMachine(UStateMachine machine) {
		// Returns early on the same machine, so nothing is marked changed and nothing is
		// re-linked.
		if (stateMachine == machine) {
			return;
		}
		UStateMachine old = stateMachine;
		setChanged();
		stateMachine = machine;
		// The old machine's diagram is cleared only if it still names this diagram, so a machine
		// since given to another diagram keeps that link.
		if (old != null && old.getDiagram() == this) {
			old.setDiagram(null);
		}
		if (machine != null) {
			machine.setDiagram(this);
		}
	}

	public void storeState(Hashtable table) {
		super.storeState(table);
		put(table, "uml.stateMachine", stateMachine);
	}

	public void restoreState(Hashtable table) {
		super.restoreState(table);
		if (table.containsKey("uml.stateMachine")) {
			// Sets only this field; the machine's diagram link comes from the machine's own
			// restored state.
			stateMachine = (UStateMachine) get(table, "uml.stateMachine");
		}
	}
}
