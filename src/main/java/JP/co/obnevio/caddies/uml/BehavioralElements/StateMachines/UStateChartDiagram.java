/*
 * Declares a diagram linked to one state machine, which callers can read and replace.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

public interface UStateChartDiagram extends UDiagram {
	UStateMachine getStateMachine();

	void setStateMachine(UStateMachine machine);
}
