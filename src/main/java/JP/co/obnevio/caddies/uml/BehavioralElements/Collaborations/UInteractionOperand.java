/*
 * Declares an operand of a combined fragment: its enclosing combined fragment, a guard constraint,
 * and the interaction fragments it holds, with add and remove methods.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

import java.util.List;

public interface UInteractionOperand extends UInteractionFragment {
	UCombinedFragment getEnclosingFragment();

	void setEnclosingFragment(UCombinedFragment fragment);

	UConstraint getGuard();

	void setGuard(UConstraint guard);

	List getFragments();

	void addFragment(UInteractionFragment fragment);

	void removeFragment(UInteractionFragment fragment);
}
