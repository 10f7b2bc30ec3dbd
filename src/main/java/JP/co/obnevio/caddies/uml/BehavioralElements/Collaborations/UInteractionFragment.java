package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * A fragment of an interaction, over the lifelines that it covers; each lifeline keeps it too.
 */
public interface UInteractionFragment extends UModelElement {
	List getCovereds();

	/**
	 * Adding a lifeline also adds this fragment to that lifeline's converedBy list.
	 */
	void addCovered(UClassifierRole lifeline);

	void removeCovered(UClassifierRole lifeline);

	UInteractionOperand getEnclosingOperand();

	void setEnclosingOperand(UInteractionOperand operand);
}
