/*
 * Declares a state vertex with a pseudostate kind that callers can read and replace.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

public interface UPseudostate extends UStateVertex {
	UPseudostateKind getKind();

	void setKind(UPseudostateKind kind);
}
