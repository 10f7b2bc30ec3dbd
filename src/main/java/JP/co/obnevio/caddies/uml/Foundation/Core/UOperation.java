/*
 * Declares an operation's pre- and postconditions, its body condition, its abstract and leaf
 * flags, and the actions that call it. The calling actions can be both added and removed.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;

import java.util.List;

public interface UOperation extends UBehavioralFeature {
	/**
	 * Conditions can be added through this interface, but no remove method is declared for them.
	 */
	List getPreConditions();

	void addPreCondition(UConstraint constraint);

	List getPostConditions();

	void addPostCondition(UConstraint constraint);

	UConstraint getBodyCondition();

	void setBodyCondition(UConstraint constraint);

	boolean isAbstract();

	void setAbstract(boolean isAbstract);

	/**
	 * Whether the operation may not be overridden (final).
	 */
	boolean isLeaf();

	/**
	 * The actions that call this operation.
	 */
	List getOperationInvs();

	void addOperationInv(UAction action);

	void removeOperationInv(UAction action);

	void setLeaf(boolean leaf);
}
