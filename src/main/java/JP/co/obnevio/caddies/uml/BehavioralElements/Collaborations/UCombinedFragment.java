/*
 * Declares a fragment with an interaction operator and an ordered list of operands that can be
 * added and removed.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.List;

public interface UCombinedFragment extends UInteractionFragment {
	UInteractionOperatorKind getOperator();

	void setOperator(UInteractionOperatorKind operator);

	List getOperands();

	void addOperand(UInteractionOperand operand);

	void removeOperand(UInteractionOperand operand);
}
