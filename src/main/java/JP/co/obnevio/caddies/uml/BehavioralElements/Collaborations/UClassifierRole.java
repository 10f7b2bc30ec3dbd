package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.List;

/**
 * A role (lifeline) in a collaboration; its base keeps it among its base references.
 */
public interface UClassifierRole extends UClassifier, UMessageEnd {
	/**
	 * Setting the base moves this role from the old base's base references to the new one's.
	 */
	UClassifier getBase();

	void setBase(UClassifier base);

	/**
	 * The fragments that cover this lifeline (the name is the callers').
	 */
	List getConveredBy();

	void addConveredBy(UInteractionFragment fragment);

	void removeConveredBy(UInteractionFragment fragment);
}
